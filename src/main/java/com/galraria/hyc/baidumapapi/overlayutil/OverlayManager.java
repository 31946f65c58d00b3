/*
 * Keeps track of the overlays it placed on one BaiduMap so it can replace or remove exactly those.
 * addToMap first clears its own earlier overlays, then adds whatever getOverlayOptions returns and
 * records each resulting Overlay.
 */
package com.galraria.hyc.baidumapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一组地图覆盖物：子类给出要画的覆盖物（getOverlayOptions），addToMap 把它们加到 BaiduMap 上，
 * removeFromMap 只移除本管理器加上的那些。点击事件由子类处理（可注册为 BaiduMap 的 marker 点击监听）。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    private final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 要加到地图上的覆盖物；返回 null 表示没有。
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 先移除本管理器之前加的覆盖物，再把 getOverlayOptions 给出的全部加到地图上。
     */
    public final void addToMap() {
        // Clearing first means that calling addToMap twice leaves one set of overlays on the map,
        // not two.
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        // A null list leaves the map with none of this manager's overlays, because removal has
        // already run.
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /**
     * 从地图上移除本管理器加的所有覆盖物。
     */
    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }
}
