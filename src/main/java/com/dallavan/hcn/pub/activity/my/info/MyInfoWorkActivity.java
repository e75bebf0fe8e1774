/*
 * Shows a fixed list of 13 occupation rows, marks the one whose code arrived in the "worktype"
 * extra, and returns a new choice by broadcast. onCreate reads the extra. findView binds each row
 * layout and its mark ImageView and registers the activity as every row's click listener. initData
 * then shows the mark for the incoming code. A tap in onClick leaves only the tapped row's mark
 * visible, sends a "label,code" string under index 9 on the same in-app action the settings editor
 * uses, and closes the screen.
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

public class MyInfoWorkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each RelativeLayout is a tappable row. Its ImageView partner below is that row's mark, and
     * onClick links the two through the row's view id.
     */
    private RelativeLayout rl_public_servant;//国家公务员
    private RelativeLayout rl_profession;//专业技术人员
    private RelativeLayout rl_commen;//职员
    private RelativeLayout rl_manage;//管理人员

    private RelativeLayout rl_power;//工人
    private RelativeLayout rl_farmer;//农民
    private RelativeLayout rl_student; //学生
    private RelativeLayout rl_soldier;//现役军人

    private RelativeLayout rl_free_job;//自由职业者
    private RelativeLayout rl_individual;//个体经营者
    private RelativeLayout rl_no_job;//无业人员
    private RelativeLayout rl_retire;//离退休人员

    private RelativeLayout rl_other;//其他

    /**
     * The codes in these comments are the ones initData matches and onClick appends after the
     * comma. For example, tapping rl_student sends "学生,31".
     */
    private ImageView iv_public_servant;//国家公务员  severs 11
    private ImageView iv_profession;//专业技术人员 severs 13
    private ImageView iv_commen;//职员 severs 17
    private ImageView iv_manage;//管理人员 severs 21

    private ImageView iv_power;//工人 severs 24
    private ImageView iv_farmer;//农民 severs 27
    private ImageView iv_student; //学生 severs 31
    private ImageView iv_soldier;//现役军人 severs 37

    private ImageView iv_free_job;//自由职业者 severs 51
    private ImageView iv_individual;//个体经营者 severs 54
    private ImageView iv_no_job;//无业人员 severs 70
    private ImageView iv_retire;//离退休人员 severs 80

    private ImageView iv_other;//其他 severs 90

    /**
     * Incoming code from the "worktype" extra. It is null when the extra is not passed, and
     * initData then treats the screen as having no selection.
     */
    private String workType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_work);
        workType = getIntent().getStringExtra("worktype");
        findView();
        // initData must follow findView because it calls setVisibility on the ImageViews that
        // findView assigns.
        initData();
    }

    private void initData() {
        // TextUtils.isEmpty covers both null and "". Switching on a null String would throw a
        // NullPointerException.
        if (!TextUtils.isEmpty(workType)) {
            // Matches only a bare code. A full "label,code" string such as "学生,31", or an unknown
            // code, hits default and leaves every mark as the layout set it.
            switch (workType) {
                case "11"://国家公务员
                    // Each case makes one mark visible and hides none, so the other twelve marks
                    // keep whatever visibility the layout gives them.
                    iv_public_servant.setVisibility(View.VISIBLE);
                    break;
                case "13"://专业技术人员
                    iv_profession.setVisibility(View.VISIBLE);
                    break;
                case "17"://职员
                    iv_commen.setVisibility(View.VISIBLE);
                    break;
                case "21"://管理人员
                    iv_manage.setVisibility(View.VISIBLE);
                    break;
                case "24"://工人
                    iv_power.setVisibility(View.VISIBLE);
                    break;
                case "27"://农民
                    iv_farmer.setVisibility(View.VISIBLE);
                    break;
                case "31"://学生
                    iv_student.setVisibility(View.VISIBLE);
                    break;
                case "37"://现役军人
                    iv_soldier.setVisibility(View.VISIBLE);
                    break;
                case "51"://自由职业者
                    iv_free_job.setVisibility(View.VISIBLE);
                    break;
                case "54"://个体经营者
                    iv_individual.setVisibility(View.VISIBLE);
                    break;
                case "70"://无业人员
                    iv_no_job.setVisibility(View.VISIBLE);
                    break;
                case "80"://离退休人员
                    iv_retire.setVisibility(View.VISIBLE);
                    break;
                case "90"://其他
                    iv_other.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void findView() {
        findActionBar();
        // The title is fixed because this screen has a single mode, unlike the settings editor,
        // which titles itself per index.
        actionBar.setTitle("职业类别");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The back action sends nothing, so leaving this way keeps the previous occupation
                // unchanged.
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // Every lookup must find its id in myinfo_work. A missing id would leave a null field and
        // fail at the setOnClickListener or setVisibility calls that follow.
        rl_public_servant = (RelativeLayout) findViewById(R.id.rl_public_servant);
        rl_profession = (RelativeLayout) findViewById(R.id.rl_profession);
        rl_commen = (RelativeLayout) findViewById(R.id.rl_commen);
        rl_manage = (RelativeLayout) findViewById(R.id.rl_manage);

        rl_power = (RelativeLayout) findViewById(R.id.rl_power);
        rl_farmer = (RelativeLayout) findViewById(R.id.rl_farmer);
        rl_student = (RelativeLayout) findViewById(R.id.rl_student);
        rl_soldier = (RelativeLayout) findViewById(R.id.rl_soldier);

        rl_free_job = (RelativeLayout) findViewById(R.id.rl_free_job);
        rl_individual = (RelativeLayout) findViewById(R.id.rl_individual);
        rl_no_job = (RelativeLayout) findViewById(R.id.rl_no_job);
        rl_retire = (RelativeLayout) findViewById(R.id.rl_retire);

        rl_other = (RelativeLayout) findViewById(R.id.rl_other);

        iv_public_servant = (ImageView) findViewById(R.id.iv_public_servant);
        iv_profession = (ImageView) findViewById(R.id.iv_profession);
        iv_commen = (ImageView) findViewById(R.id.iv_commen);
        iv_manage = (ImageView) findViewById(R.id.iv_manage);

        iv_power = (ImageView) findViewById(R.id.iv_power);
        iv_farmer = (ImageView) findViewById(R.id.iv_farmer);
        iv_student = (ImageView) findViewById(R.id.iv_student);
        iv_soldier = (ImageView) findViewById(R.id.iv_soldier);

        iv_free_job = (ImageView) findViewById(R.id.iv_free_job);
        iv_individual = (ImageView) findViewById(R.id.iv_individual);
        iv_no_job = (ImageView) findViewById(R.id.iv_no_job);
        iv_retire = (ImageView) findViewById(R.id.iv_retire);

        iv_other = (ImageView) findViewById(R.id.iv_other);

        // All 13 rows share this activity as their listener, and onClick tells them apart by
        // getId().
        rl_public_servant.setOnClickListener(this);//国家公务员
        rl_profession.setOnClickListener(this);//专业技术人员
        rl_commen.setOnClickListener(this);//职员
        rl_manage.setOnClickListener(this);//管理人员

        rl_power.setOnClickListener(this);//工人
        rl_farmer.setOnClickListener(this);//农民
        rl_student.setOnClickListener(this); //学生
        rl_soldier.setOnClickListener(this);//现役军人

        rl_free_job.setOnClickListener(this);//自由职业者
        rl_individual.setOnClickListener(this);//个体经营者
        rl_no_job.setOnClickListener(this);//无业人员
        rl_retire.setOnClickListener(this);//离退休人员

        rl_other.setOnClickListener(this);//其他
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch so each branch only adds "value". Index 9 is fixed
        // for every row, while the settings editor takes its index from its own extra.
        Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
        intent.setPackage(getPackageName());
        intent.putExtra("index", 9);
        // Each case sets all 13 marks explicitly, one VISIBLE and twelve INVISIBLE, so a mark
        // shown earlier by initData is cleared. INVISIBLE keeps the hidden marks' space, so rows
        // do not shift.
        switch (v.getId()) {
            case R.id.rl_public_servant://国家公务员
                // Format is the label, a comma, then the code, with no spaces: here "国家公务员" and
                // 11.
                intent.putExtra("value", "国家公务员,11");
                iv_public_servant.setVisibility(View.VISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_profession://专业技术人员
                // Sends code 13. Passing "13" as worktype on a later open lights iv_profession in
                // initData.
                intent.putExtra("value", "专业技术人员,13");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.VISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_commen://职员
                // Sends code 17 with the label "职员". Of the thirteen marks, only iv_commen stays
                // visible.
                intent.putExtra("value", "职员,17");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.VISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_manage://管理人员
                // The label sent here, "企业管理人员", is longer than this row's field comment, "管理人员".
                // The code 21 is the same one initData matches for iv_manage.
                intent.putExtra("value", "企业管理人员,21");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.VISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_power://工人
                // Sends code 24. Only iv_power, the fifth mark in field order, is made visible.
                intent.putExtra("value", "工人,24");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.VISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_farmer://农民
                // Sends code 27. The sequence is the same as above, with iv_farmer as the single
                // visible mark.
                intent.putExtra("value", "农民,27");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.VISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_student://学生
                // Sends code 31. Only iv_student is shown, and the eight marks around it in the
                // second and third groups are hidden.
                intent.putExtra("value", "学生,31");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.VISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_soldier://现役军人
                // Sends code 37. iv_soldier is the last mark of the second group and the only one
                // made visible.
                intent.putExtra("value", "现役军人,37");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.VISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_free_job://自由职业者
                // Sends code 51. It opens the third group of marks, and only iv_free_job becomes
                // visible.
                intent.putExtra("value", "自由职业者,51");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.VISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_individual://个体经营者
                // Sends code 54. Only iv_individual is visible afterwards, and iv_free_job just
                // before it is hidden.
                intent.putExtra("value", "个体经营者,54");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.VISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_no_job://无业人员
                // Sends code 70. Only iv_no_job is shown, and the remaining twelve marks are set
                // INVISIBLE.
                intent.putExtra("value", "无业人员,70");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.VISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_retire://离退休人员
                // The label sent, "退(离)休人员", differs in wording from this row's field comment, but
                // its code 80 still matches the iv_retire case in initData.
                intent.putExtra("value", "退(离)休人员,80");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.VISIBLE);

                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_other://其他
                // Sends code 90. iv_other, the single mark in the last group, is the only one left
                // visible.
                intent.putExtra("value", "其他,90");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);

                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);

                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);

                iv_other.setVisibility(View.VISIBLE);
                break;

            // Only an id outside the 13 registered rows lands here. It adds no value extra, yet
            // the broadcast below still goes out with index 9 and the screen closes.
            default:
                break;
        }
        // Every path sends and then closes, so each tap ends the screen after one choice. The mark
        // changes above are not stored anywhere by this activity.
        sendBroadcast(intent);
        back();
    }
}
