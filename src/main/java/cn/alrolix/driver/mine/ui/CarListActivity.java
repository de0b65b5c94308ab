/*
 * Screen that shows a fixed list of twelve strings, six values listed twice, in a ListView through
 * CarAdapter under a title with a back icon. setListenerAction handles no clicks.
 */
package cn.alrolix.driver.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.mine.adapter.CarAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarListActivity extends BaseTranslucentActivity {

  private ListView listView;
  private CarAdapter<String> adapter;

  @Override public void onCreateFinish(Bundle savedInstanceState) {
    setContentView(R.layout.activity_car_list);
    setTitle("\u8f66\u8f86", R.drawable.back, -1);
    // Sample entries, each value listed twice.
    String data[] = new String[]{"1111", "2222", "333", "444", "555", "666", "1111", "2222", "333", "444", "555", "666"};

    // The capacity equals the array length, so addAll copies all twelve entries without growing
    // the list.
    List<String> mlist = new ArrayList<>(data.length);
    Collections.addAll(mlist, data);

    adapter = new CarAdapter<>(mlist);
    listView.setAdapter(adapter);
  }

  @Override public void setListenerAction(View view) {

  }
}
