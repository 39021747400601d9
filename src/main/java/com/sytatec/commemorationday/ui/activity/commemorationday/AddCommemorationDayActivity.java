/*
 * Lets the user create a commemoration-day record, or edit one passed in as JSON, and stores it
 * through CommemorationDayRepository; when a reminder is on, it also writes a calendar event.
 * onCreate reads the intent extras and parses the edited record before init runs, because init
 * fills the form from that record and wires every click handler. The date picker, the
 * reminder-time picker, the repeat dialog and EventBus messages all write the same fields
 * (selectedDate, isLunar, remindTimeMillis, repeatIndex, recurrenceRule, imagePath, selectedSort),
 * and the save handler reads them back. A successful save posts the string "事件" on EventBus and
 * closes the screen, and onDestroy releases the EventBus registration made in onCreate.
 */
package com.sytatec.commemorationday.ui.activity.commemorationday;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.sytatec.commemorationday.R;
import com.sytatec.commemorationday.adapter.MainBottomAdapter;
import com.sytatec.commemorationday.bean.CommemorationDayEntity;
import com.sytatec.commemorationday.bean.SortEntity;
import com.sytatec.commemorationday.util.CalendarEventUtils;
import com.sytatec.commemorationday.util.CommemorationDayRepository;
import com.sytatec.commemorationday.util.DateFormatter;
import com.sytatec.commemorationday.util.LunarDate;
import com.sytatec.commemorationday.util.ActivityStack;
import com.sytatec.commemorationday.util.SortRepository;
import com.sytatec.commemorationday.util.TimeUtils;
import com.sytatec.commemorationday.util.UiUtils;
import com.sytatec.commemorationday.view.RoundCornerTransform;
import com.xinqidian.adcommon.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The route path lets ARouter open this screen by string, and the save button also opens it by
 * explicit Intent; either way the caller must supply the "type" extra read in onCreate.
 */
@Route(path = "/qihe/AddCommemorationDayActivity")
public class AddCommemorationDayActivity extends AppCompatActivity {


    private RecyclerView sortRecyclerView;
    private EditText titleEditText;
    private EditText textEditText;
    private ImageView imageView;
    private TextView dateTextView,sortTextView;
    /**
     * Day being commemorated. It starts at the moment the screen is created and is replaced by the
     * date picker or, in edit mode, by the stored date.
     */
    private Date selectedDate = new Date(System.currentTimeMillis());
    private MainBottomAdapter sortAdapter;
    private TimePickerView datePicker,remindPicker;
    private CommemorationDayRepository commemorationRepository;
    private List<CommemorationDayEntity> entityList = new ArrayList<>();
    private TextView gregorianTextView;
    private TextView lunarTextView;
    /**
     * True when the date is shown and picked in the lunar calendar. The picker always hands back a
     * Date, and this flag picks how it is displayed and is saved with the record.
     */
    private boolean isLunar = false;
    private String type;
    private String sort;
    /**
     * Category of the record being edited, passed to the sort adapter; it stays null when adding.
     */
    private String currentSort;
    /**
     * Default categories, inserted only when the repository returns none.
     */
    String[] sorts = {"生活","事件","工作"};
    private SortRepository sortRepository;
    private List<SortEntity> sortList;
    private String[] assetNames;
    private String imagePath;
    /**
     * Category name saved with the record. It is set from the first stored category, the edited
     * record, a tap on the category strip or a "选择分类:" message.
     */
    private String selectedSort;
    private TextView remindTextView,repeatTextView,remindTimeTextView;
    private LinearLayout remindLayout;
    /**
     * Indexes 0, 1 and 2 of these labels match the recurrence rules "", FREQ=MONTHLY and
     * FREQ=YEARLY, and repeatIndex indexes into this list.
     */
    private List<String>repeatOptions = new ArrayList<>();
    private int remindIndex = 0;
    private int repeatIndex = 0;
    /**
     * Start of the calendar reminder in epoch milliseconds. The date picker replaces only its day
     * part and the reminder picker only its time of day.
     */
    private Long remindTimeMillis = System.currentTimeMillis();
    private String dataKey;
    private int count;
    /**
     * Record under edit, parsed from the dataKey JSON; null in add mode, so each use sits behind a
     * "编辑" check.
     */
    private CommemorationDayEntity entity;
    /**
     * Set by the repeat dialog, or in edit mode from the stored repeat. An empty string means the
     * calendar event does not repeat.
     */
    private String recurrenceRule = "";
    /**
     * Whether saving also writes a calendar event. Picking a reminder time turns it on, the delete
     * icon turns it off, and edit mode loads it from the record.
     */
    private boolean remindEnabled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_commemorationday);
        UiUtils.setStatusBar(getWindow());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The "type" extra must be present because equals is called on it: "编辑" selects edit mode
        // and any other value adds a new record.
        type = getIntent().getStringExtra("type");
        sort = getIntent().getStringExtra("sort");
        dataKey = getIntent().getStringExtra("dataKey");
        count = getIntent().getIntExtra("count",0);
        // Registered once here rather than in init, because a "分类" message runs init again on the
        // same instance.
        EventBus.getDefault().register(this);
        ActivityStack.addActivity(this);
        repeatOptions.add("无");
        repeatOptions.add("每月");
        repeatOptions.add("每年");

        // Parsing must come before init, which reads entity for the selected category and the form
        // fields.
        if(type.equals("编辑")){
            entity = new Gson().fromJson(dataKey,CommemorationDayEntity.class);
            currentSort = entity.getSort();
        }
        init();
    }

    /**
     * Builds the repositories, the category list and all view bindings and listeners, and is
     * called again when a "分类" message arrives so the category strip is rebuilt. A rerun resets
     * selectedSort to the first category, or to the edited record's category, and in edit mode
     * reloads the form fields, the date, the reminder and the repeat from entity.
     */
    private void init() {
        sortRepository = new SortRepository(this);
        commemorationRepository = new CommemorationDayRepository(this);
        sortList = sortRepository.findAll();
        // With no stored categories, the three defaults are inserted and the list is read again so
        // that get(0) below has an entry.
        if(sortList==null||sortList.size() == 0){
            for (int i = 0; i < sorts.length; i++) {
                SortEntity sortEntity = new SortEntity(null,sorts[i]);
                sortRepository.insert(sortEntity);
            }
            sortList = sortRepository.findAll();
        }
        selectedSort = sortList.get(0).getName();
        if(type.equals("编辑")){
            selectedSort = entity.getSort();
        }

        titleEditText = findViewById(R.id.title_et);
        textEditText = findViewById(R.id.text_et);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView = findViewById(R.id.image);
        dateTextView = findViewById(R.id.date);
        dateTextView.setText(DateFormatter.formatDate(selectedDate) + DateFormatter.formatWeekday(selectedDate));
        sortRecyclerView = findViewById(R.id.add_rv);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sortAdapter = new MainBottomAdapter(this, sortList,currentSort,false);
        sortAdapter.setSortSelectListener(new MainBottomAdapter.SortSelectListener() {
            @Override
            public void onSortSelect(int position) {
                // The position indexes sortList, the same list given to the adapter, so the two
                // must stay in step. Only selectedSort changes here; sortTextView keeps its text.
                SortEntity sortEntity = sortList.get(position);
                selectedSort = sortEntity.getName();
            }
        });
        sortRecyclerView.setAdapter(sortAdapter);


        findViewById(R.id.date_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each tap so it opens on the current selectedDate and
                // calendar mode.
                showDatePicker();
                datePicker.show();
            }
        });
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category edits are applied when a "分类" message reaches onMessageEvent, which
                // reruns init.
                UiUtils.navigateTo("/qihe/ThemesSortActivity");
            }
        });
        findViewById(R.id.select_themes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chosen cover is applied when a "主题:<path>" message reaches onMessageEvent.
                UiUtils.navigateTo("/qihe/SelectThemesActivity");
            }
        });
        try {
            // The default cover, unless one is already chosen, is the second file in the "dahai"
            // asset folder. If listing throws IOException, imagePath stays null until a theme is
            // chosen or the entity supplies one.
            assetNames = getAssets().list("dahai");
            // The null check keeps a cover chosen before a rerun of init from being reset to the
            // default.
            if(imagePath == null){
                // This needs at least two entries in the folder; the catch covers only
                // IOException.
                imagePath = "dahai/"+assetNames[1];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        findViewById(R.id.conserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so a title of only spaces counts as empty and gets the
                // prompt toast.
                String title = titleEditText.getText().toString().trim();
                String text = textEditText.getText().toString().trim();
                if(title==null||title.length()==0){
                    ToastUtils.showToast("请输入纪念日名称");
                }else {
                    if(type.equals("编辑")){
                        if(remindEnabled){
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                                String[] mPermissionList = new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR};
                                // Returning here stops the whole save, so nothing is stored until
                                // the user grants both permissions and taps save again. Request
                                // code 200 must match the case in onRequestPermissionsResult.
                                if(checkSelfPermission(mPermissionList[0])==PackageManager.PERMISSION_DENIED||checkSelfPermission(mPermissionList[1])==PackageManager.PERMISSION_DENIED){
                                    requestPermissions(mPermissionList,200);
                                    return;
                                }
                            }
                            Log.i("setDate", TimeUtils.formatTime(remindTimeMillis));
                            // The calendar event carries the title and note being saved. It is
                            // written before the record is updated, and its outcome does not block
                            // the save. The event ends 15 * 1000 ms, or 15 seconds, after it starts.
                            CalendarEventUtils.addCalendarEvent(AddCommemorationDayActivity.this,title,text, "拾光纪念日",recurrenceRule,remindTimeMillis,remindTimeMillis+15*1000,0, new CalendarEventUtils.CalendarInsertCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showToast("添加成功");
                                }

                                @Override
                                public void onError(CalendarEventUtils.CalendarInsertCallback.CalendarInsertError error) {
                                    ToastUtils.showToast("添加失败");
                                }
                            });
                        }
                        // Copies the current form state onto the parsed record; fields not set
                        // here keep the values read from dataKey.
                        entity.setTitle(title);
                        entity.setText(text);
                        entity.setSort(selectedSort);
                        entity.setLunar(isLunar);
                        entity.setRemind(remindEnabled);
                        entity.setDate(selectedDate);
                        entity.setImagePath(imagePath);
                        entity.setRemindTimeMillis(remindTimeMillis);
                        entity.setRepeatIndex(repeatIndex);
                        // On a false result the screen stays open, shows no message and posts
                        // nothing.
                        if(commemorationRepository.update(entity)){
                            // Other subscribers can reload on this string; onMessageEvent in this
                            // class ignores it.
                            EventBus.getDefault().post("事件");
                            ToastUtils.showToast("修改成功");
                            finish();
                        }

                    }else {
                        // Built before the permission check, so an early return drops this object
                        // and stores nothing.
                        CommemorationDayEntity commemorationDayEntity = new CommemorationDayEntity(null,System.currentTimeMillis(),isLunar,title,text,selectedSort,selectedDate,imagePath,remindEnabled,remindTimeMillis,repeatIndex);
                        // Uses the same calendar-permission gate and event as the edit branch,
                        // with the title and note read back from the new record.
                        if(remindEnabled){
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                                String[] mPermissionList = new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR};
                                if(checkSelfPermission(mPermissionList[0])==PackageManager.PERMISSION_DENIED||checkSelfPermission(mPermissionList[1])==PackageManager.PERMISSION_DENIED){
                                    requestPermissions(mPermissionList,200);
                                    return;
                                }
                            }
                            Log.i("setDate", TimeUtils.formatTime(remindTimeMillis));
                            CalendarEventUtils.addCalendarEvent(AddCommemorationDayActivity.this,commemorationDayEntity.getTitle(),commemorationDayEntity.getText(), "拾光纪念日",recurrenceRule,remindTimeMillis,remindTimeMillis+15*1000,0, new CalendarEventUtils.CalendarInsertCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showToast("添加成功");
                                }

                                @Override
                                public void onError(CalendarEventUtils.CalendarInsertCallback.CalendarInsertError error) {
                                    ToastUtils.showToast("添加失败");
                                }
                            });
                        }
                        // As with update, a false result leaves the screen open with no message.
                        if(commemorationRepository.insert(commemorationDayEntity)){
                            EventBus.getDefault().post("事件");
                            ToastUtils.showToast("保存成功");
                            finish();
                        }
                    }
                }
            }
        });


        sortTextView = findViewById(R.id.sort_tv);
        // Shows the category chosen above; edit mode sets it again from the record further down.
        sortTextView.setText(selectedSort);
        findViewById(R.id.sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCommemorationDayActivity.this,ThemesSortActivity.class);
                // Passes the current category under the "sort" extra.
                intent.putExtra("sort",selectedSort);
                startActivity(intent);
            }
        });

        remindTextView = findViewById(R.id.remind_tv);
        repeatTextView = findViewById(R.id.repeat_tv);
        remindTimeTextView = findViewById(R.id.remind_tv1);
        remindLayout = findViewById(R.id.remind_ll);
        // remindEnabled is still false on a first run, so the reminder row starts hidden and the
        // "无" label shows; edit mode applies these again from the record below.
        remindLayout.setVisibility(remindEnabled ? View.VISIBLE : View.GONE);
        remindTextView.setVisibility(remindEnabled ? View.GONE : View.VISIBLE);

        findViewById(R.id.image_shanchu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the flag and the row. remindTimeMillis keeps its value, so a time
                // picked later still lands on that day.
                remindLayout.setVisibility(View.GONE);
                remindTextView.setVisibility(View.VISIBLE);
                remindEnabled = false;
            }
        });

        remindTextView.setText("无");
        if(type.equals("编辑")){
            if(!entity.getTitle().equals("")){
                titleEditText.setText(entity.getTitle());
                titleEditText.setSelection(entity.getTitle().length());
            }
            if(!entity.getText().equals("")){
                textEditText.setText(entity.getText());
                textEditText.setSelection(entity.getText().length());
            }
            sortTextView.setText(entity.getSort());
            // Loading remindTimeMillis from the record also sets the day that the reminder picker
            // keeps.
            remindTimeMillis = entity.getRemindTimeMillis();
            repeatIndex = entity.getRepeatIndex();
            // The stored repeatIndex must be 0, 1 or 2; any other value throws here and again at
            // repeatOptions.get. The rules are iCalendar RRULE strings, the same three that
            // showOptionDialog sets.
            recurrenceRule = new String[]{"", "FREQ=MONTHLY", "FREQ=YEARLY"}[repeatIndex];
            remindEnabled = entity.isRemind();
            if(!remindEnabled){
                remindLayout.setVisibility(View.GONE);
                remindTextView.setVisibility(View.VISIBLE);
                remindTextView.setText("无");
            }else {
                remindLayout.setVisibility(View.VISIBLE);
                remindTextView.setVisibility(View.GONE);
                remindTimeTextView.setText(TimeUtils.formatTimeOfDay(new Date(remindTimeMillis)));
            }
            repeatTextView.setText(repeatOptions.get(repeatIndex));
            // Stored paths are asset-relative, so the asset URL prefix is added for Glide.
            // thumbnail(0.1f) shows a tenth-size preview first, then the image is center-cropped
            // and its corners rounded.
            String img = "file:///android_asset/"+entity.getImagePath();
            Glide.with(this)
                    .load(img)
                    .thumbnail(0.1f)
                    .transform(new CenterCrop(this),
                            new RoundCornerTransform(this, 3))
                    .into(imageView);
            // The stored cover stays unless a "主题:" message replaces it.
            imagePath = entity.getImagePath();
            // Lunar records show LunarDate's year and date text followed by the weekday; the
            // others show the formatted Gregorian date and weekday.
            if(entity.isLunar()){
                LunarDate lunarDate = new LunarDate(entity.getDate());
                dateTextView.setText(lunarDate.getGanZhiYear()+lunarDate.toString() + DateFormatter.formatWeekday(entity.getDate()));
            }else {
                dateTextView.setText(DateFormatter.formatDate(entity.getDate()) + DateFormatter.formatWeekday(entity.getDate()));
            }
            // Setting selectedDate and isLunar here makes the date picker open on the stored day
            // and in the stored calendar mode.
            selectedDate = entity.getDate();
            isLunar = entity.isLunar();

        }
        findViewById(R.id.remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh on each tap, like the date picker.
                showRemindPicker();
                remindPicker.show();
            }
        });
        findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the current repeatIndex; the "重复" title sends the result to the repeat
                // fields.
                showOptionDialog("重复",repeatOptions,repeatIndex);
            }
        });

    }

    /**
     * Returns local midnight for the given epoch millis, using the zone's raw offset, which leaves
     * daylight saving out. Adding the offset gives local time since the epoch, the remainder by
     * one day is the local time of day, and subtracting it leaves midnight. Example in UTC+8:
     * timeStamp 0 is 08:00 local, (28,800,000 + 0) % 86,400,000 = 28,800,000, so the result is
     * -28,800,000, which is local midnight that day.
     */
    private Long startOfDay(long timeStamp){
        int offset = TimeZone.getDefault().getRawOffset();
        // 86,400,000 fits in an int and is widened to long in the sum below.
        long day = 1000 * 60 * 60 * 24;
        return timeStamp-(offset+timeStamp)%day;
    }

    /**
     * Shows a bottom sheet with one wheel over options, starting at index, and applies the entry
     * only when confirm is pressed. The title string picks the target: "提醒" sets only the reminder
     * label, "重复" sets the repeat label, repeatIndex and recurrenceRule, and any other title just
     * closes.
     */
    private void showOptionDialog(String title, List<String> options, int index){
        Dialog dialog = new Dialog(this, R.style.ActionChosePriceSheetDialogStyle);
        View contentView = View.inflate(this, R.layout.select_dialog, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        WheelView wheelView = contentView.findViewById(R.id.wheelview);
        // Not cyclic, so scrolling stops at the first and last option.
        wheelView.setCyclic(false);
        wheelView.setDividerColor(getResources().getColor(R.color.white));
        wheelView.setTextSize(19);
        wheelView.setCurrentItem(index);
        wheelView.setAdapter(new ArrayWheelAdapter<>(options));
        contentView.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = wheelView.getCurrentItem();
                if(title.equals("提醒")){
                    remindTextView.setText(options.get(currentItem));
                }else if(title.equals("重复")){
                    repeatTextView.setText(options.get(currentItem));
                    repeatIndex = currentItem;
                    // The indexes follow repeatOptions, the same mapping init uses when it loads a
                    // record.
                    switch (repeatIndex){
                        case 0:
                            recurrenceRule  = "";
                            break;
                        case 1:
                            recurrenceRule  = "FREQ=MONTHLY";
                            break;
                        case 2:
                            recurrenceRule  = "FREQ=YEARLY";
                            break;
                    }
                }
                dialog.dismiss();
            }
        });
        // Cancel closes the sheet and leaves every field unchanged.
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Receives string messages on the main thread and checks them in this order: "主题:<asset path>"
     * sets the cover, "分类" reruns init, and "选择分类:<name>" sets the category. Other strings,
     * including the "事件" this screen posts, match no branch and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event){
        if(event.startsWith("主题")){
            String[] split = event.split(":");
            String img = "file:///android_asset/"+split[1];
            Glide.with(AddCommemorationDayActivity.this)
                    .load(img)
                    .thumbnail(0.1f)
                    .transform(new CenterCrop(AddCommemorationDayActivity.this),
                            new RoundCornerTransform(AddCommemorationDayActivity.this, 3))
                    .into(imageView);
            imagePath = split[1];
        }else if(event.equals("分类")){
            // Rebuilds the whole screen state; init describes what a rerun resets.
            init();
        }else if(event.startsWith("选择分类")){
            String[] split = event.split(":");
            // Updates the label and the saved category together.
            sortTextView.setText(split[1]);
            selectedSort = split[1];
        }

    }

    /**
     * Builds a picker with only the hour and minute wheels; the setType flags run year, month,
     * day, hour, minute, second. The wheels wrap, and it shows as a dialog. Its callback shows the
     * reminder row with the chosen time, merges that time into remindTimeMillis and turns the
     * reminder on.
     */
    private void showRemindPicker(){
        remindPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                remindLayout.setVisibility(View.VISIBLE);
                remindTextView.setVisibility(View.GONE);
                remindTimeTextView.setText(TimeUtils.formatTimeOfDay(date));
                // Keeps the calendar day already held in remindTimeMillis and swaps in the picked
                // time of day. Picking a date sets that day, so the reminder lands on the chosen day
                // at the chosen hour and minute. With no date picked, the day is today, from the
                // field's default.
                remindTimeMillis = startOfDay(remindTimeMillis)+TimeUtils.toMillisOfDay(date);
                remindEnabled = true;
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar1, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        v.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel values to the onTimeSelect
                                // callback before the picker closes; cancel dismisses without
                                // calling it.
                                remindPicker.returnData();
                                remindPicker.dismiss();
                            }
                        });
                        v.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                remindPicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{false, false,false, true, true,false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.white))
                .isCyclic(true)
                .isDialog(true)
                .build();

    }

    /**
     * Builds a year-month-day picker with Gregorian and lunar toggle labels, opens it at
     * selectedDate in the mode given by isLunar, and returns it through the datePicker field. Its
     * callback stores the date, moves the reminder to that day and redraws the date label.
     */
    private void showDatePicker(){
        datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectedDate = date;
                // Choosing a date moves the reminder to that day and keeps its time of day.
                remindTimeMillis = startOfDay(selectedDate.getTime())+TimeUtils.toMillisOfDay(new Date(remindTimeMillis));
                if(isLunar){
                    LunarDate lunarDate = new LunarDate(date);
                    dateTextView.setText(lunarDate.getGanZhiYear()+lunarDate.toString() + DateFormatter.formatWeekday(date));
                }else {
                    dateTextView.setText(DateFormatter.formatDate(date) + DateFormatter.formatWeekday(date));
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        v.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // As with the reminder picker, returnData delivers the selection
                                // to onTimeSelect before dismissal.
                                datePicker.returnData();
                                datePicker.dismiss();
                            }
                        });
                        v.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                datePicker.dismiss();
                            }
                        });
                        // These fields are read after build() further down, so that code relies on
                        // customLayout having run during build.
                        gregorianTextView = v.findViewById(R.id.gregorian_calendar);
                        lunarTextView = v.findViewById(R.id.lunar_calendar);
                        gregorianTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Acts only on a real switch: both labels are restyled and the
                                // picker is put into Gregorian mode.
                                if(isLunar){
                                    gregorianTextView.setTextColor(getResources().getColor(R.color.white));
                                    gregorianTextView.setBackground(getResources().getDrawable(R.drawable.lunar_calender_bg));
                                    lunarTextView.setTextColor(getResources().getColor(R.color.color_60C8E0));
                                    lunarTextView.setBackground(getResources().getDrawable(R.drawable.lunar_calender_bg1));
                                    isLunar = false;
                                    datePicker.setLunarCalendar(isLunar);
                                }
                            }
                        });
                        lunarTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mirrors the Gregorian toggle, putting the picker into lunar
                                // mode.
                                if(!isLunar){
                                    lunarTextView.setTextColor(getResources().getColor(R.color.white));
                                    lunarTextView.setBackground(getResources().getDrawable(R.drawable.lunar_calender_bg2));
                                    gregorianTextView.setTextColor(getResources().getColor(R.color.color_60C8E0));
                                    gregorianTextView.setBackground(getResources().getDrawable(R.drawable.lunar_calender_bg3));
                                    isLunar = true;
                                    datePicker.setLunarCalendar(isLunar);
                                }
                            }
                        });
                        CheckBox lunarCheckBox = v.findViewById(R.id.cb_lunar);
                        lunarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Flips the picker's own mode from its current state and leaves
                                // isLunar and the label styles untouched.
                                datePicker.setLunarCalendar(!datePicker.isLunarCalendar());
                            }
                        });

                    }
                })
                .setType(new boolean[]{true, true,true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.white))
                .isCyclic(true)
                .isDialog(true)
                .build();
        // Opens the wheels on the selected date rather than today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        datePicker.setDate(calendar);
        // Styles the toggle labels to match isLunar, since the picker is new on each call.
        if(isLunar){
            lunarTextView.setTextColor(getResources().getColor(R.color.white));
            lunarTextView.setBackground(getResources().getDrawable(R.drawable.lunar_calender_bg2));
            gregorianTextView.setTextColor(getResources().getColor(R.color.color_60C8E0));
            gregorianTextView.setBackground(getResources().getDrawable(R.drawable.lunar_calender_bg3));
        }else {
            gregorianTextView.setTextColor(getResources().getColor(R.color.white));
            gregorianTextView.setBackground(getResources().getDrawable(R.drawable.lunar_calender_bg));
            lunarTextView.setTextColor(getResources().getColor(R.color.color_60C8E0));
            lunarTextView.setBackground(getResources().getDrawable(R.drawable.lunar_calender_bg1));
        }
        // Sets the picker's mode to the stored flag after its date is set.
        datePicker.setLunarCalendar(isLunar);
    }
    /**
     * Only request code 200, from the save handler, is checked, and a grant takes no further step
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 200:
                // A refusal of either requested permission, or an empty result from an interrupted
                // request, triggers the prompt.
                if(grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED){
                    ToastUtils.showToast("请打开相应权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters the EventBus subscription made in onCreate so this instance gets no messages
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
