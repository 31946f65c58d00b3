/*
 * Shows a city picker: cities and hot cities are read from string-array resources, merged with one
 * header row per initial letter into nData, and listed through MyAdapter. A side bar of 热门 plus
 * the 26 letters jumps the list to each header row. The side bar is built only after the window
 * has focus, when its measured height can be split among the labels. Picking a city here, or
 * through the search screen started with request 301, ends the activity with the CityInfo in the
 * result intent, and the inherited isClick flag makes repeated taps return early.
 */
package com.galraria.hyc.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.model.CityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class CitySelectActivity extends BaseAppCompatActivity implements View.OnClickListener { // 城市选择
    /**
     * Side-bar labels: 热门 first, then each entry of str in order, 27 in all once initView has run.
     */
    private List<String> strList = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Pixel height of one side-bar label, still 0 until onWindowFocusChanged measures the bar.
     */
    private int height;
    private List<CityInfo> cityData;
    private String[] str = {"A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X",
            "Y", "Z"};

    private List<CityInfo> nData; // 最终数据用于显示字符就会用此数据
    private List<CityInfo> remenCity; // 热门数据
    private HashMap<String, Integer> selector; // 索引字母 -> 列表位置

    @BindView(R.id.cityListView)
    ListView cityListView;
    @BindView(R.id.layout)
    LinearLayout layoutIndex;
    @BindView(R.id.tv)
    TextView tv_show;
    @BindView(R.id.search_edit)
    EditText searchEdit;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_city_select_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initBack();
        setTitle("选择城市");
        // The bar starts fully transparent and is only darkened while a label is touched.
        layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
        cityListView.setDivider(null);
        // The big letter overlay stays hidden until a label is touched.
        tv_show.setVisibility(View.INVISIBLE);
        searchEdit.setOnClickListener(this);
        initView();
    }

    private void initView() {
        String[] cityArray = getResources().getStringArray(R.array.city);
        if (cityArray != null && cityArray.length > 0) {
            cityData = new ArrayList<>();
            CityInfo cityInfo;
            for (int i = 0; i < cityArray.length; i++) {
                // Each entry must split on "-" into at least four parts, or the indexing below
                // throws. The parts go to the constructor in the order second, first, fourth,
                // third.
                String[] city = cityArray[i].split("-");
                cityInfo = new CityInfo(city[1], city[0], city[3], city[2]);
                cityData.add(cityInfo);
            }
        }

        // Hot cities use the same four-part format and are shown above the letter sections.
        String[] remenArray = getResources().getStringArray(R.array.remen);
        if (remenArray != null && remenArray.length > 0) {
            remenCity = new ArrayList<>();
            CityInfo cityInfo;
            for (int i = 0; i < remenArray.length; i++) {
                String[] remen = remenArray[i].split("-");
                cityInfo = new CityInfo(remen[1], remen[0], remen[3], remen[2]);
                remenCity.add(cityInfo);
            }
        }

        strList.add("热门");
        for (int i = 0; i < str.length; i++) {
            strList.add(str[i]);
        }
        // Must run after strList is filled, because the adapter built in sortIndex maps the labels
        // to list positions.
        sortIndex();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 301 is the request code used for the search screen in onClick. When it returns a city,
        // its data intent becomes this activity's result unchanged.
        if(resultCode==RESULT_OK && requestCode == 301){
            setResult(RESULT_OK,data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void sortIndex() {
        // The TreeSet keeps one sorted copy of each first pinyin character, so cities sharing an
        // initial produce a single header row.
        TreeSet<String> set = new TreeSet<>();
        for (CityInfo cityInfo : cityData) {
            String quanPin = String.valueOf(cityInfo.cityPinyin.charAt(0));
            set.add(quanPin);
        }
        // 字母索引
        nData = new ArrayList<>();
        List<CityInfo> indexList = new ArrayList<>();
        for (String index : set) {
            // Header rows carry the letter as both name and pinyin. This is how isEnabled, getView
            // and the selector tell them apart from cities.
            indexList.add(new CityInfo("", "", index, index));
        }
        for (int j = 0; j < cityData.size(); j++) {
            indexList.add(new CityInfo(cityData.get(j).gaodeCityCode, cityData.get(j).baiduCityCode, cityData.get(j).cityName, cityData.get(j).cityPinyin));
        }
        // Headers and cities are ordered together by CityInfo's natural ordering.
        Collections.sort(indexList);
        // Final order is the 热门 header, the hot cities, then the sorted letter list, so position 0
        // is always the 热门 header.
        nData.add(new CityInfo("", "", "热门", "热门"));
        nData.addAll(remenCity);
        nData.addAll(indexList);

        // The adapter's constructor reads nData and strList, so it must be created only after both
        // are complete.
        adapter = new MyAdapter(this);
        cityListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        cityListView.setOnItemClickListener(cityListListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private AdapterView.OnItemClickListener cityListListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(isClick){
                return;
            }
            isClick = true;
            // Positions line up with nData because the adapter serves nData directly and the list
            // has no header views added here.
            CityInfo cityInfo = nData.get(position);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cityInfo", cityInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };


    /**
     * Each row is built from nData. Rows whose pinyin matches a side-bar label are drawn with the
     * index layout and cannot be clicked.
     */
    private class MyAdapter extends BaseAdapter {

        public MyAdapter(Context context) {
            // Maps each label to the position of its header row. For example, with three hot
            // cities, nData is [热门, hot1, hot2, hot3, A, ...], so "A" maps to 4. If several rows
            // match a label, the last one wins, and a label with no matching row gets no entry.
            selector = new HashMap<>();
            for (int i = 0; i < strList.size(); i++) {
                // 看是否是热门城市分类
                if ("热门".equals(strList.get(i))) {
                    selector.put("热门", 0);
                    continue;
                }
                for (int j = 0; j < nData.size(); j++) {
                    if (nData.get(j).cityPinyin.equals(strList.get(i))) {
                        selector.put(strList.get(i), j);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return nData.size();
        }

        @Override
        public Object getItem(int position) {
            return nData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // A row with pinyin 热门 is disabled only when its name is also 热门, the single section
            // header. Other rows are disabled when their pinyin equals one of the labels.
            if ("热门".equals(nData.get(position).cityPinyin)) {
                if ("热门".equals(nData.get(position).cityName)) {
                    return false;
                }
                return super.isEnabled(position);
            }
            if (strList.contains(nData.get(position).cityPinyin)) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityInfo item = nData.get(position);
            View view = null;
            // The layout choice mirrors isEnabled. Both layouts must contain textView1, which
            // shows cityName.
            if ("热门".equals(nData.get(position).cityPinyin)) {
                if ("热门".equals(nData.get(position).cityName)) {
                    view = getLayoutInflater().inflate(R.layout.city_list_index, null);
                } else {
                    view = getLayoutInflater().inflate(R.layout.city_list_item, null);
                }
            } else {
                if (strList.contains(nData.get(position).cityPinyin)) {
                    view = getLayoutInflater().inflate(R.layout.city_list_index, null);
                } else {
                    view = getLayoutInflater().inflate(R.layout.city_list_item, null);
                }
            }
            TextView item_tv = (TextView) view.findViewById(R.id.textView1);
            item_tv.setText(item.cityName);
            return view;
        }

    }

    public void getIndexView() {
        // One label per strList entry, each height pixels tall, filling the bar top to bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        for (int i = 0; i < strList.size(); i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setText(strList.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(10, 0, 10, 0);
            tv.setTextSize(13);
            layoutIndex.addView(tv);
            layoutIndex.setBackgroundColor(Color.parseColor("#00000000"));
            tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final String s = ((TextView) v).getText().toString();
                    // Labels without a selector entry still switch the bar colour but do not
                    // scroll or show the overlay.
                    if (selector.containsKey(s)) {
                        int itemPos = selector.get(s);
                        // Adds any list header views to the offset so the selected header row
                        // lands at the top.
                        if (cityListView.getHeaderViewsCount() > 0) {
                            cityListView.setSelectionFromTop(itemPos + cityListView.getHeaderViewsCount(), 0);
                        } else {
                            cityListView.setSelectionFromTop(itemPos, 0);
                        }
                        tv_show.setVisibility(View.VISIBLE);
                        tv_show.setText(s);
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layoutIndex.setBackgroundColor(Color
                                    .parseColor("#606060"));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            layoutIndex.setBackgroundColor(Color
                                    .parseColor("#00000000"));
                            tv_show.setVisibility(View.INVISIBLE);
                            break;
                    }
                    // Returning true consumes the touch, so this label keeps receiving the move
                    // and up events that restore the bar.
                    return true;
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        if(isClick){
            return;
        }
        isClick = true;
        switch (v.getId()){
            case R.id.search_edit:
                // Message 1000 goes to the inherited unlockHandler at once for the two known views
                // and after one second for any other view.
                unlockHandler.sendEmptyMessage(1000);
                Intent intent = new Intent();
                intent.setClass(CitySelectActivity.this, CitySearchActivity.class);
                startActivityForResult(intent, 301);
                break;
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                finish();
                break;
                default:
                    unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                    break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Height is measurable only once the window has focus, and the 0 check builds the bar just
        // once. For example, an 810 px bar gives 810 / 27 = 30 px per label. A bar shorter than 27
        // px leaves height at 0, so the labels are added again on the next focus change.
        if (height == 0) {
            height = layoutIndex.getHeight() / strList.size();
            getIndexView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
