/*
 * Lets the user edit four lifestyle habit answers and sends them back by broadcast: diet is
 * multi-select over six codes, smoking and drinking are single-select over three codes each, and
 * exercise is single-select over four. onCreate reads the UserInfoVo extra "habit". findView binds
 * the rows and icons and tags every icon with the unselected value 4. initData then preselects
 * rows from the stored codes. Each icon's tag (0 selected, 4 not) and its drawable mirror the
 * fields smoke, drink, motion and the diet list, which onClick keeps in step; the confirm action
 * turns those fields into a string map, broadcasts it and closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:习惯
 */
public class MyInfoHabitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Incoming habit values read from the launching intent; may be null, in which case nothing is
     * preselected.
     */
    private UserInfoVo habit;
    /**
     * Check icons, one per option row; each tag holds 0 when the option is selected and 4 when it
     * is not, and onClick reads the tag to decide which way to toggle.
     */
    private ImageView iv_diet_balanced, iv_diet_meat, iv_diet_greens, iv_diet_salty, iv_diet_oil, iv_diet_sweet,
            iv_smoke_everyday, iv_smoke_sometime, iv_smoke_never, iv_drink_everyday,
            iv_drink_sometime, iv_drink_never, iv_motion_everyday, iv_motion_sometime,
            iv_motion_onemore, iv_motion_never;
    /**
     * Clickable option rows; onClick tells them apart by view id and updates the matching icon in
     * the same group.
     */
    private RelativeLayout rl_diet_balanced, rl_diet_meat, rl_diet_greens, rl_diet_salty, rl_diet_oil,
            rl_diet_sweet, rl_smoke_everyday, rl_smoke_sometime, rl_smoke_never, rl_drink_everyday,
            rl_drink_sometime, rl_drink_never, rl_motion_everyday, rl_motion_sometime,
            rl_motion_onemore, rl_motion_never;
    /**
     * Selected code per single-select group, or null or "" when nothing is chosen; the confirm
     * action sends a group only when its value is non-empty.
     */
    private String smoke, drink, motion;
    /**
     * Selected diet codes in the order they were chosen, kept free of duplicates by a contains
     * check before every add; created in findView, so it is null until findView has run.
     */
    private List<String> diet;
    /**
     * Outgoing values sent with the confirm broadcast; as a field, it keeps its keys between
     * confirm taps.
     */
    HashMap<String,String> hashMapmap = new HashMap<String,String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first so the layout and the action bar lookup in findView have a
        // window to work with.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_habit);
        // Cast to UserInfoVo; a missing extra gives null, which initData treats as no prior
        // answers.
        habit = (UserInfoVo) getIntent().getSerializableExtra("habit");
        // findView must come before initData: it creates the diet list and sets every icon tag to
        // 4, and initData then overwrites the tags of stored choices with 0.
        findView();
        initData();
    }

    /**
     * Copies the stored habit codes into the fields and marks the matching icons selected with
     * drawable btn_checked_n and tag 0. For the single-select groups it matches the whole string
     * against each known code; a value matching none (for example smokingHabits "07") leaves the
     * field null and every icon in that group unselected.
     */
    private void initData() {
        if (habit != null) {
            // Empty or null exercise value skips the group, so motion stays null and is left out
            // of the confirm map.
            if (!TextUtils.isEmpty(habit.exerciseHabits)) {
                // Exercise code mapping as the branches below show: "01" everyday, "03" sometime,
                // "02" onemore, "04" never.
                if ("01".equals(habit.exerciseHabits)) {
                    motion = "01";
                    iv_motion_everyday.setImageResource(R.drawable.btn_checked_n);
                    iv_motion_everyday.setTag(0);
                } else if ("03".equals(habit.exerciseHabits)) {
                    motion = "03";
                    iv_motion_sometime.setImageResource(R.drawable.btn_checked_n);
                    iv_motion_sometime.setTag(0);
                } else if ("02".equals(habit.exerciseHabits)) {
                    motion = "02";
                    iv_motion_onemore.setImageResource(R.drawable.btn_checked_n);
                    iv_motion_onemore.setTag(0);
                } else if ("04".equals(habit.exerciseHabits)) {
                    motion = "04";
                    iv_motion_never.setImageResource(R.drawable.btn_checked_n);
                    iv_motion_never.setTag(0);
                }
            }
            // Drinking and smoking share the same mapping: "01" everyday, "02" sometime, "03"
            // never.
            if (!TextUtils.isEmpty(habit.drinkingHabits)) {
                if ("01".equals(habit.drinkingHabits)) {
                    drink = "01";
                    iv_drink_everyday.setImageResource(R.drawable.btn_checked_n);
                    iv_drink_everyday.setTag(0);
                } else if ("02".equals(habit.drinkingHabits)) {
                    drink = "02";
                    iv_drink_sometime.setImageResource(R.drawable.btn_checked_n);
                    iv_drink_sometime.setTag(0);
                } else if ("03".equals(habit.drinkingHabits)) {
                    drink = "03";
                    iv_drink_never.setImageResource(R.drawable.btn_checked_n);
                    iv_drink_never.setTag(0);
                }
            }
            if (!TextUtils.isEmpty(habit.smokingHabits)) {
                if ("01".equals(habit.smokingHabits)) {
                    smoke = "01";
                    iv_smoke_everyday.setImageResource(R.drawable.btn_checked_n);
                    iv_smoke_everyday.setTag(0);
                } else if ("02".equals(habit.smokingHabits)) {
                    smoke = "02";
                    iv_smoke_sometime.setImageResource(R.drawable.btn_checked_n);
                    iv_smoke_sometime.setTag(0);
                } else if ("03".equals(habit.smokingHabits)) {
                    smoke = "03";
                    iv_smoke_never.setImageResource(R.drawable.btn_checked_n);
                    iv_smoke_never.setTag(0);
                }
            }
            // Diet is stored as a comma-separated code list; every part is checked against all six
            // codes, so any mix of them is restored.
            if (!TextUtils.isEmpty(habit.dietHabits)) {
                // String.split drops trailing empty strings, so a value built by the confirm
                // action such as "01,03," splits to ["01","03"] and round-trips; an unknown part
                // is skipped by every check.
                String[] ss = habit.dietHabits.split(",");
                for (int i = 0; i < ss.length; i++) {
                    if ("01".equals(ss[i])) {
                        // Guards against a repeated code in the stored value, e.g. "02,02" yields
                        // a single "02" entry in diet.
                        if (!diet.contains(ss[i])) {
                            diet.add(ss[i]);
                        }
                        iv_diet_balanced.setImageResource(R.drawable.btn_checked_n);
                        iv_diet_balanced.setTag(0);
                    }
                    if ("03".equals(ss[i])) {
                        if (!diet.contains(ss[i])) {
                            diet.add(ss[i]);
                        }
                        iv_diet_greens.setImageResource(R.drawable.btn_checked_n);
                        iv_diet_greens.setTag(0);
                    }
                    if ("02".equals(ss[i])) {
                        if (!diet.contains(ss[i])) {
                            diet.add(ss[i]);
                        }
                        iv_diet_meat.setImageResource(R.drawable.btn_checked_n);
                        iv_diet_meat.setTag(0);
                    }
                    if ("05".equals(ss[i])) {
                        if (!diet.contains(ss[i])) {
                            diet.add(ss[i]);
                        }
                        iv_diet_oil.setImageResource(R.drawable.btn_checked_n);
                        iv_diet_oil.setTag(0);
                    }
                    if ("04".equals(ss[i])) {
                        if (!diet.contains(ss[i])) {
                            diet.add(ss[i]);
                        }
                        iv_diet_salty.setImageResource(R.drawable.btn_checked_n);
                        iv_diet_salty.setTag(0);
                    }
                    if ("06".equals(ss[i])) {
                        if (!diet.contains(ss[i])) {
                            diet.add(ss[i]);
                        }
                        iv_diet_sweet.setImageResource(R.drawable.btn_checked_n);
                        iv_diet_sweet.setTag(0);
                    }
                }
            }
        }
    }

    /**
     * Sets up the action bar with a back action and a confirm text action, creates the diet list,
     * binds all rows and icons, marks every icon unselected, and registers this activity as the
     * click listener for every row.
     */
    @Override
    public void findView() {
        findActionBar();
        // Sets the action bar title; the text reads "lifestyle habits".
        actionBar.setTitle("生活习惯");
        // Back leaves without broadcasting, so edits made on this screen are dropped.
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                MyInfoHabitActivity.this.back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // Confirm action; the button text reads "OK".
        actionBar.setRefreshTextView("确定", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Joins the diet codes, each followed by a comma; e.g. diet ["03","01"] gives
                // "03,01,", and an empty list gives "".
                StringBuilder sb = new StringBuilder();
                if(diet!=null&&diet.size()>0){
                for(int i = 0;i < diet.size() ; i++){
                    sb.append(diet.get(i));
                    sb.append(",");
                }}
                // dietHabits is always put, even as "", so clearing every diet option is still
                // sent; the other three keys are put only when their group has a selection.
                hashMapmap.put("dietHabits", sb.toString());
                if (!TextUtils.isEmpty(smoke))
                    hashMapmap.put("smokingHabits", smoke);
                if (!TextUtils.isEmpty(drink))
                    hashMapmap.put("drinkingHabits", drink);
                if (!TextUtils.isEmpty(motion))
                    hashMapmap.put("exerciseHabits", motion);

                // The receiver is matched by this action string and reads the map and index
                // extras; HashMap is Serializable, so it can travel as an intent extra.
                Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
                // Index 10 is passed alongside the map for the receiver to pick which field this
                // update belongs to.
                intent.putExtra("index", 10);
                intent.putExtra("map", hashMapmap);
                sendBroadcast(intent);
                // Closing right after the broadcast returns the user to the previous screen with
                // the new values already sent.
                back();
            }

            @Override
            public int getDrawable() {
                // Zero is returned because this action shows text, not an icon.
                return 0;
            }
        });

        // Created here rather than in initData because the confirm action and onClick also use it,
        // and initData runs after this method.
        diet = new ArrayList();
        rl_diet_balanced = (RelativeLayout) findViewById(R.id.rl_diet_balanced);
        rl_diet_meat = (RelativeLayout) findViewById(R.id.rl_diet_meat);
        rl_diet_greens = (RelativeLayout) findViewById(R.id.rl_diet_greens);
        rl_diet_salty = (RelativeLayout) findViewById(R.id.rl_diet_salty);
        rl_diet_oil = (RelativeLayout) findViewById(R.id.rl_diet_oil);
        rl_diet_sweet = (RelativeLayout) findViewById(R.id.rl_diet_sweet);
        rl_smoke_everyday = (RelativeLayout) findViewById(R.id.rl_smoke_everyday);
        rl_smoke_sometime = (RelativeLayout) findViewById(R.id.rl_smoke_sometime);
        rl_smoke_never = (RelativeLayout) findViewById(R.id.rl_smoke_never);
        rl_drink_everyday = (RelativeLayout) findViewById(R.id.rl_drink_everyday);
        rl_drink_sometime = (RelativeLayout) findViewById(R.id.rl_drink_sometime);
        rl_drink_never = (RelativeLayout) findViewById(R.id.rl_drink_never);
        rl_motion_everyday = (RelativeLayout) findViewById(R.id.rl_motion_everyday);
        rl_motion_onemore = (RelativeLayout) findViewById(R.id.rl_motion_onemore);
        rl_motion_sometime = (RelativeLayout) findViewById(R.id.rl_motion_sometime);
        rl_motion_never = (RelativeLayout) findViewById(R.id.rl_motion_never);

        // Every icon starts with tag 4 so the (int) getTag() casts in onClick never unbox a null
        // tag; initData later switches stored choices to 0.
        iv_diet_balanced = (ImageView) findViewById(R.id.iv_diet_balanced);
        iv_diet_balanced.setTag(4);
        iv_diet_meat = (ImageView) findViewById(R.id.iv_diet_meat);
        iv_diet_meat.setTag(4);
        iv_diet_greens = (ImageView) findViewById(R.id.iv_diet_greens);
        iv_diet_greens.setTag(4);
        iv_diet_salty = (ImageView) findViewById(R.id.iv_diet_salty);
        iv_diet_salty.setTag(4);
        iv_diet_oil = (ImageView) findViewById(R.id.iv_diet_oil);
        iv_diet_oil.setTag(4);
        iv_diet_sweet = (ImageView) findViewById(R.id.iv_diet_sweet);
        iv_diet_sweet.setTag(4);
        iv_smoke_everyday = (ImageView) findViewById(R.id.iv_smoke_everyday);
        iv_smoke_everyday.setTag(4);
        iv_smoke_sometime = (ImageView) findViewById(R.id.iv_smoke_sometime);
        iv_smoke_sometime.setTag(4);
        iv_smoke_never = (ImageView) findViewById(R.id.iv_smoke_never);
        iv_smoke_never.setTag(4);
        iv_drink_everyday = (ImageView) findViewById(R.id.iv_drink_everyday);
        iv_drink_everyday.setTag(4);
        iv_drink_sometime = (ImageView) findViewById(R.id.iv_drink_sometime);
        iv_drink_sometime.setTag(4);
        iv_drink_never = (ImageView) findViewById(R.id.iv_drink_never);
        iv_drink_never.setTag(4);
        iv_motion_everyday = (ImageView) findViewById(R.id.iv_motion_everyday);
        iv_motion_everyday.setTag(4);
        iv_motion_onemore = (ImageView) findViewById(R.id.iv_motion_onemore);
        iv_motion_onemore.setTag(4);
        iv_motion_sometime = (ImageView) findViewById(R.id.iv_motion_sometime);
        iv_motion_sometime.setTag(4);
        iv_motion_never = (ImageView) findViewById(R.id.iv_motion_never);
        iv_motion_never.setTag(4);

        // Clicks are caught on the whole row, not on the small icon, and routed to onClick by view
        // id.
        rl_diet_balanced.setOnClickListener(this);
        rl_diet_meat.setOnClickListener(this);
        rl_diet_greens.setOnClickListener(this);
        rl_diet_salty.setOnClickListener(this);
        rl_diet_oil.setOnClickListener(this);
        rl_diet_sweet.setOnClickListener(this);
        rl_smoke_everyday.setOnClickListener(this);
        rl_smoke_sometime.setOnClickListener(this);
        rl_smoke_never.setOnClickListener(this);
        rl_drink_everyday.setOnClickListener(this);
        rl_drink_sometime.setOnClickListener(this);
        rl_drink_never.setOnClickListener(this);
        rl_motion_everyday.setOnClickListener(this);
        rl_motion_onemore.setOnClickListener(this);
        rl_motion_sometime.setOnClickListener(this);
        rl_motion_never.setOnClickListener(this);
    }

    /**
     * Toggles the option for the tapped row. Diet rows flip only their own icon and add or remove
     * their code in diet. In the smoking, drinking and exercise groups, tapping the selected row
     * clears it and sets the field to "", while tapping any other row selects it and draws the
     * rest of the group unselected, so at most one row per group shows btn_checked_n.
     */
    @Override
    public void onClick(View v) {
        // Row ids map to codes in the same way initData reads them, so a saved value and a tapped
        // value land on the same icon.
        switch (v.getId()) {
            //饮食
            case R.id.rl_diet_balanced:
                // Tag 0 means currently selected, so this branch deselects; drawable btn_checked_p
                // marks the unselected look throughout this class.
                if ((int) iv_diet_balanced.getTag() == 0) {
                    iv_diet_balanced.setImageResource(R.drawable.btn_checked_p);
                    iv_diet_balanced.setTag(4);
                    // The contains check keeps remove and add symmetric with diet's contents even
                    // if the tag and list fell out of step.
                    if(diet.contains("01")){
                    diet.remove("01");}
                } else {
                    // Selecting appends the code to the end of diet, so the joined string follows
                    // tap order; e.g. tapping greens then balanced gives "03,01,".
                    iv_diet_balanced.setImageResource(R.drawable.btn_checked_n);
                    iv_diet_balanced.setTag(0);
                    if(!diet.contains("01")){
                    diet.add("01");}
                }
                break;
            // Same toggle as the balanced row, with code "03".
            case R.id.rl_diet_greens:
                if ((int) iv_diet_greens.getTag() == 0) {
                    iv_diet_greens.setTag(4);
                    iv_diet_greens.setImageResource(R.drawable.btn_checked_p);
                    if(diet.contains("03")){
                    diet.remove("03");}
                } else {
                    iv_diet_greens.setTag(0);
                    iv_diet_greens.setImageResource(R.drawable.btn_checked_n);
                    if(!diet.contains("03")){
                    diet.add("03");}
                }
                break;
            // Same toggle with code "02".
            case R.id.rl_diet_meat:
                if ((int) iv_diet_meat.getTag() == 0) {
                    iv_diet_meat.setTag(4);
                    iv_diet_meat.setImageResource(R.drawable.btn_checked_p);
                    if(diet.contains("02")){
                    diet.remove("02");}
                } else {
                    iv_diet_meat.setImageResource(R.drawable.btn_checked_n);
                    iv_diet_meat.setTag(0);
                    if(!diet.contains("02")){
                    diet.add("02");}
                }
                break;
            // Same toggle with code "05".
            case R.id.rl_diet_oil:
                if ((int) iv_diet_oil.getTag() == 0) {
                    iv_diet_oil.setTag(4);
                    iv_diet_oil.setImageResource(R.drawable.btn_checked_p);
                    if(diet.contains("05")){
                    diet.remove("05");}
                } else {
                    iv_diet_oil.setTag(0);
                    iv_diet_oil.setImageResource(R.drawable.btn_checked_n);
                    if(!diet.contains("05")){
                    diet.add("05");}
                }
                break;
            // Same toggle with code "04".
            case R.id.rl_diet_salty:
                if ((int) iv_diet_salty.getTag() == 0) {
                    iv_diet_salty.setTag(4);
                    iv_diet_salty.setImageResource(R.drawable.btn_checked_p);
                    if(diet.contains("04")){
                    diet.remove("04");}
                } else {
                    iv_diet_salty.setTag(0);
                    iv_diet_salty.setImageResource(R.drawable.btn_checked_n);
                    if(!diet.contains("04")){
                    diet.add("04");}
                }
                break;
            // Same toggle with code "06".
            case R.id.rl_diet_sweet:
                if ((int) iv_diet_sweet.getTag() == 0) {
                    iv_diet_sweet.setTag(4);
                    iv_diet_sweet.setImageResource(R.drawable.btn_checked_p);
                    if(diet.contains("06")){
                    diet.remove("06");}
                } else {
                    iv_diet_sweet.setTag(0);
                    iv_diet_sweet.setImageResource(R.drawable.btn_checked_n);
                    if(!diet.contains("06")){
                    diet.add("06");}
                }
                break;
            //吸烟
            case R.id.rl_smoke_everyday:
                // Tapping the already selected row clears the whole group, so the user can leave
                // smoking unanswered.
                if ((int) iv_smoke_everyday.getTag() == 0) {
                    iv_smoke_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_never.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_everyday.setTag(4);
                    iv_smoke_sometime.setTag(4);
                    iv_smoke_never.setTag(4);
                    // Empty string, not null, marks a cleared choice; the confirm action's isEmpty
                    // check skips both alike.
                    smoke = "";
                } else {
                    // Selecting sets this icon's tag to 0 and the two others to 4, so a later tap
                    // on any of them takes its select branch.
                    iv_smoke_everyday.setImageResource(R.drawable.btn_checked_n);
                    iv_smoke_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_never.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_everyday.setTag(0);
                    iv_smoke_sometime.setTag(4);
                    iv_smoke_never.setTag(4);
                    smoke = "01";
                }
                break;
            // Same pattern as the everyday row, selecting code "02".
            case R.id.rl_smoke_sometime:
                if ((int) iv_smoke_sometime.getTag() == 0) {
                    iv_smoke_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_never.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_sometime.setTag(4);
                    iv_smoke_everyday.setTag(4);
                    iv_smoke_never.setTag(4);
                    smoke = "";
                } else {
                    iv_smoke_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_sometime.setImageResource(R.drawable.btn_checked_n);
                    iv_smoke_never.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_sometime.setTag(0);
                    iv_smoke_everyday.setTag(4);
                    iv_smoke_never.setTag(4);
                    smoke = "02";
                }
                break;
            // Same pattern, selecting code "03".
            case R.id.rl_smoke_never:
                if ((int) iv_smoke_never.getTag() == 0) {
                    iv_smoke_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_never.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_everyday.setTag(4);
                    iv_smoke_sometime.setTag(4);
                    iv_smoke_never.setTag(4);
                    smoke = "";
                } else {
                    iv_smoke_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_smoke_never.setImageResource(R.drawable.btn_checked_n);
                    iv_smoke_never.setTag(0);
                    iv_smoke_sometime.setTag(4);
                    iv_smoke_everyday.setTag(4);
                    smoke = "03";
                }
                break;
            //饮酒
            case R.id.rl_drink_everyday:
                // Tapping the selected everyday row clears the group and sets drink to "".
                if ((int) iv_drink_everyday.getTag() == 0) {
                    iv_drink_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_never.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_everyday.setTag(4);
                    rl_drink_sometime.setTag(4);
                    rl_drink_never.setTag(4);
                    drink = "";
                } else {
                    // Selecting everyday draws the other two icons unselected, tags them 4 and
                    // sets drink to "01".
                    iv_drink_everyday.setImageResource(R.drawable.btn_checked_n);
                    iv_drink_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_never.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_everyday.setTag(0);
                    iv_drink_never.setTag(4);
                    iv_drink_sometime.setTag(4);
                    drink = "01";
                }
                break;
            // Same single-select pattern as the smoking rows, with code "02".
            case R.id.rl_drink_sometime:
                if ((int) iv_drink_sometime.getTag() == 0) {
                    iv_drink_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_never.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_sometime.setTag(4);
                    iv_drink_everyday.setTag(4);
                    iv_drink_never.setTag(4);
                    drink = "";
                } else {
                    iv_drink_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_sometime.setImageResource(R.drawable.btn_checked_n);
                    iv_drink_never.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_sometime.setTag(0);
                    iv_drink_everyday.setTag(4);
                    iv_drink_never.setTag(4);
                    drink = "02";
                }
                break;
            // Same pattern, with code "03".
            case R.id.rl_drink_never:
                if ((int) iv_drink_never.getTag() == 0) {
                    iv_drink_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_never.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_never.setTag(4);
                    iv_drink_sometime.setTag(4);
                    iv_drink_everyday.setTag(4);
                    drink = "";
                } else {
                    iv_drink_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_drink_never.setImageResource(R.drawable.btn_checked_n);
                    iv_drink_never.setTag(0);
                    iv_drink_sometime.setTag(4);
                    iv_drink_everyday.setTag(4);
                    drink = "03";
                }
                break;
            //运动
            case R.id.rl_motion_everyday:
                // Tapping the selected row clears all four icons and sets motion to "".
                if ((int) iv_motion_everyday.getTag() == 0) {
                    iv_motion_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_onemore.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_never.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_everyday.setTag(4);
                    iv_motion_onemore.setTag(4);
                    iv_motion_sometime.setTag(4);
                    iv_motion_never.setTag(4);
                    motion = "";
                } else {
                    // Selecting everyday leaves only this icon on tag 0 and sets motion to "01".
                    iv_motion_everyday.setImageResource(R.drawable.btn_checked_n);
                    iv_motion_onemore.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_never.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_everyday.setTag(0);
                    iv_motion_onemore.setTag(4);
                    iv_motion_sometime.setTag(4);
                    iv_motion_never.setTag(4);
                    motion = "01";
                }
                break;
            // Row onemore carries code "02", matching initData.
            case R.id.rl_motion_onemore:
                if ((int) iv_motion_onemore.getTag() == 0) {
                    iv_motion_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_onemore.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_never.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_everyday.setTag(4);
                    iv_motion_onemore.setTag(4);
                    iv_motion_sometime.setTag(4);
                    iv_motion_never.setTag(4);
                    motion = "";
                } else {
                    iv_motion_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_onemore.setImageResource(R.drawable.btn_checked_n);
                    iv_motion_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_never.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_everyday.setTag(4);
                    iv_motion_onemore.setTag(0);
                    iv_motion_sometime.setTag(4);
                    iv_motion_never.setTag(4);
                    motion = "02";
                }
                break;
            // Row sometime carries code "03", matching initData.
            case R.id.rl_motion_sometime:
                if ((int) iv_motion_sometime.getTag() == 0) {
                    iv_motion_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_onemore.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_never.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_everyday.setTag(4);
                    iv_motion_onemore.setTag(4);
                    iv_motion_sometime.setTag(4);
                    iv_motion_never.setTag(4);
                    motion = "";
                } else {
                    iv_motion_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_onemore.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_sometime.setImageResource(R.drawable.btn_checked_n);
                    iv_motion_never.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_everyday.setTag(4);
                    iv_motion_onemore.setTag(4);
                    iv_motion_sometime.setTag(0);
                    iv_motion_never.setTag(4);
                    motion = "03";
                }
                break;
            // Row never carries code "04".
            case R.id.rl_motion_never:
                if ((int) iv_motion_never.getTag() == 0) {
                    iv_motion_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_onemore.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_never.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_everyday.setTag(4);
                    iv_motion_onemore.setTag(4);
                    iv_motion_sometime.setTag(4);
                    iv_motion_never.setTag(4);
                    motion = "";
                } else {
                    iv_motion_everyday.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_onemore.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_sometime.setImageResource(R.drawable.btn_checked_p);
                    iv_motion_never.setImageResource(R.drawable.btn_checked_n);
                    iv_motion_everyday.setTag(4);
                    iv_motion_onemore.setTag(4);
                    iv_motion_sometime.setTag(4);
                    iv_motion_never.setTag(0);
                    // After this, confirm sends exerciseHabits "04"; tapping this row again would
                    // clear it and drop the key from the next confirm.
                    motion = "04";
                }
                break;
        }
    }
}
