package app.melledor.com.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.melledor.com.MainActivity;
import app.melledor.com.R;

/**
 * 城市选择：选中的城市及其中心点写入 t_chosedCity、t_chosedCity_lat/lng，回到首页
 */
public class CityPickerActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    // 城市名, 中心纬度, 中心经度
    private static final String[][] CITYS = {
            {"北京", "39.904211", "116.407395"}, {"上海", "31.230416", "121.473701"},
            {"广州", "23.129110", "113.264385"}, {"深圳", "22.543099", "114.057868"},
            {"天津", "39.084158", "117.200983"}, {"重庆", "29.563010", "106.551557"},
            {"成都", "30.572815", "104.066801"}, {"杭州", "30.274084", "120.155070"},
            {"南京", "32.060255", "118.796877"}, {"武汉", "30.592849", "114.305539"},
            {"西安", "34.341568", "108.940174"}, {"长沙", "28.228209", "112.938814"},
            {"郑州", "34.746599", "113.625368"}, {"沈阳", "41.805699", "123.431472"},
            {"哈尔滨", "45.803775", "126.534967"}, {"济南", "36.651216", "117.120128"},
            {"青岛", "36.067082", "120.382640"}, {"苏州", "31.298979", "120.585289"},
            {"厦门", "24.479834", "118.089425"}, {"昆明", "24.880095", "102.832892"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        findViewById(R.id.backid).setOnClickListener(this);

        String[] names = new String[CITYS.length];
        for (int i = 0; i < CITYS.length; i++) {
            names[i] = CITYS[i][0];
        }
        ListView listView = (ListView) findViewById(R.id.city_list_id);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences sp = getSharedPreferences("car", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("t_chosedCity", CITYS[position][0]);
        editor.putString("t_chosedCity_lat", CITYS[position][1]);
        editor.putString("t_chosedCity_lng", CITYS[position][2]);
        // 清掉已存的起点，首页以城市中心为起点并重新逆地理编码起点地址
        editor.putString("t_start_map_lat", "0");
        editor.putString("t_start_map_lng", "0");
        editor.putString("t_firstCity", "");
        editor.commit();
        // 从首页来的回到首页
        if (sp.getString("t_fromPage", "").equals("home")) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
