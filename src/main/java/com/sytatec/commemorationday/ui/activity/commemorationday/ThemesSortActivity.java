/*
 * Shows the categories from SortRepository through MainBottomAdapter and takes new names from
 * name_et. showSorts reads the table again and builds a fresh adapter each time, so it runs on
 * create and after every stored insert. Both results leave through the default EventBus as plain
 * strings.
 */
package com.sytatec.commemorationday.ui.activity.commemorationday;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sytatec.commemorationday.R;
import com.sytatec.commemorationday.adapter.MainBottomAdapter;
import com.sytatec.commemorationday.bean.SortEntity;
import com.sytatec.commemorationday.util.SortRepository;
import com.sytatec.commemorationday.util.UiUtils;
import com.xinqidian.adcommon.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Lists the categories with the one in the "sort" extra marked: a tap posts "选择分类:<name>" and
 * closes; a new category is stored and "分类" posted, so that the add screen reloads its bar.
 */
@Route(path = "/qihe/ThemesSortActivity")
public class ThemesSortActivity extends AppCompatActivity {
    private RecyclerView sortRecyclerView;
    private EditText nameEditText;
    private SortRepository sortRepository;
    /**
     * The list the current adapter shows; the listener indexes into it, so it is replaced together
     * with the adapter.
     */
    private List<SortEntity> sortList;
    /**
     * The name to mark, from the "sort" extra; a null or unknown name marks the first row.
     */
    private String sort;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes_sort);
        UiUtils.setStatusBar(getWindow());
        sort = getIntent().getStringExtra("sort");
        sortRepository = new SortRepository(this);
        sortRecyclerView = findViewById(R.id.sort_rv);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        nameEditText = findViewById(R.id.name_et);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a name of only spaces counts as empty.
                String name = nameEditText.getText().toString().trim();
                if (name.length() == 0) {
                    ToastUtils.showToast("请输入分类名称");
                } else if (sortRepository.insert(new SortEntity(null, name))) {
                    // The field is cleared and the list rebuilt before 分类 is posted, so the new
                    // row shows here too.
                    nameEditText.setText("");
                    showSorts();
                    EventBus.getDefault().post("分类");
                }
            }
        });
        showSorts();
    }

    private void showSorts() {
        sortList = sortRepository.findAll();
        MainBottomAdapter adapter = new MainBottomAdapter(this, sortList, sort, false);
        adapter.setSortSelectListener(new MainBottomAdapter.SortSelectListener() {
            @Override
            public void onSortSelect(int position) {
                EventBus.getDefault().post("选择分类:" + sortList.get(position).getName());
                finish();
            }
        });
        sortRecyclerView.setAdapter(adapter);
    }
}
