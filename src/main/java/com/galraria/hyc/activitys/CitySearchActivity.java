/*
 * Loads the whole city list from a string-array resource once, then filters it into results on
 * every text change. The adapter is built over the same results list, so clearing it, refilling it
 * and calling notifyDataSetChanged refreshes the screen. Tapping a row returns that city as the
 * activity result and closes the screen.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.model.CityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 城市搜索：按城市名或拼音过滤，选中后以 "cityInfo" 返回给城市选择页
 */
public class CitySearchActivity extends BaseAppCompatActivity {

    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.citySearchLayout)
    FrameLayout citySearchLayout;
    @BindView(R.id.citySearchListView)
    ListView citySearchListView;

    /**
     * Every city from the resource. It is filled once in onCreate and not changed afterwards.
     */
    private List<CityInfo> cityData = new ArrayList<>();
    /**
     * The current matches. The adapter is built over this list, and the click handler's position
     * indexes it.
     */
    private List<CityInfo> results = new ArrayList<>();
    private CommonAdapter<CityInfo> adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_city_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBack();
        setTitle("搜索城市");

        // 每项格式：百度城市编码-高德城市编码-拼音-城市名，与城市选择页一致
        String[] cityArray = getResources().getStringArray(R.array.city);
        for (String item : cityArray) {
            String[] city = item.split("-");
            // Each item needs at least four hyphen-separated parts, or the indexing throws. A name
            // or pinyin that contains a hyphen would shift every later field.
            cityData.add(new CityInfo(city[1], city[0], city[3], city[2]));
        }

        adapter = new CommonAdapter<CityInfo>(this, R.layout.item_city_search, results) {
            @Override
            protected void convert(ViewHolder holder, CityInfo item, int position) {
                holder.setText(R.id.tv_city_name, item.cityName);
            }
        };
        citySearchListView.setAdapter(adapter);
        // The empty view shows when a non-empty keyword matches no city.
        citySearchListView.setEmptyView(findViewById(R.id.tv_city_search_empty));
        citySearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The lock is never released here, because the activity finishes. A second quick
                // tap therefore cannot set another result.
                if (isClick) {
                    return;
                }
                isClick = true;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("cityInfo", results.get(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The results area stays hidden until there is a keyword.
        citySearchLayout.setVisibility(View.GONE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input of only spaces count as an empty keyword, which hides the
                // results.
                search(s.toString().trim());
            }
        });
    }

    /**
     * 城市名包含关键字，或拼音以关键字开头（不分大小写）即算匹配；关键字为空时不显示结果区
     */
    private void search(String key) {
        results.clear();
        if (key.length() == 0) {
            citySearchLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            return;
        }
        // Locale.US keeps lower-casing of Latin pinyin the same on every device locale, for
        // example with a Turkish locale and the letter I.
        String lowerKey = key.toLowerCase(Locale.US);
        for (CityInfo city : cityData) {
            // Example: "guang" matches the pinyin "guangzhou" as a prefix, and "州" matches "广州" by
            // containment. "zhou" finds nothing there, because pinyin is matched only as a prefix.
            if (city.cityName.contains(key) || city.cityPinyin.toLowerCase(Locale.US).startsWith(lowerKey)) {
                results.add(city);
            }
        }
        citySearchLayout.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
