/*
 * Shows one team chosen from a search and lists its members so the user can choose a doctor, as
 * one step of the signing flow. onCreate reads the team from the "team" extra and fills the
 * header. GetDoctorTask then fetches up to 50 members by team id, keeps those whose memberRole is
 * "0", and hands them to setAdapter. Tapping a row builds doctor and team models from that row and
 * opens DoctorDetailActivity. A "choosedoctor" broadcast closes this screen through back().
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorByTeamidVo;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorDoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorTeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索医生　选择医生(签约流程之一)
 */
public class ChooseSearchDoctorActivity extends BaseActivity {
    TextView tvTeamname, tvTeamdesc, tvSignnumber;
    ListView listView;
    /**
     * Arrives as a serializable extra. Both setData and the background query read it, so the
     * screen needs this extra to be present.
     */
    SearchDoctorTeamModel team;
    LayoutInflater inflater;
    GetDoctorTask getDoctorTask;
    /**
     * Closes this screen through back() when the choosedoctor action is broadcast; other actions
     * are not registered.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.sign.choosedoctor".equals(intent.getAction()))
                back();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_choosesearchdoctor);
        inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.sign.choosedoctor");
        registerReceiver(broadcastReceiver, intentFilter);
        team = (SearchDoctorTeamModel) getIntent().getSerializableExtra("team");
        // findView must come before setData and setClick, because it binds the header views and
        // calls findActionBar, which setClick relies on.
        findView();
        setData();
        setClick();
        getDoctorTask = new GetDoctorTask();
        getDoctorTask.execute();
    }

    private void setClick() {
        actionBar.setTitle("选择家医");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }
        });
    }

    public void setData() {
        tvTeamname.setText(team.getTeamName());
        tvTeamdesc.setText(team.getOrgName());
        // The header shows the team name, the organisation name and the team's doctor count as
        // returned by the model.
        tvSignnumber.setText(team.getTeamDocCounts());
    }

    @Override
    public void findView() {
        findActionBar();
        tvTeamname = (TextView) findViewById(R.id.tv_teamname);
        tvTeamdesc = (TextView) findViewById(R.id.tv_teamdesc);
        tvSignnumber = (TextView) findViewById(R.id.tv_signnumber);
        listView = (ListView) findViewById(R.id.listview);
    }

    private void setAdapter(final List<SearchDoctorDoctorModel> org) {
        listView.setAdapter(new BaseAdapter() {
            ViewHold hold;

            @Override
            public int getCount() {
                return org.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            // Recycles convertView through the holder stored in its tag, so name, type and the
            // click listener are rebound on every call to match the row at this position.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final SearchDoctorDoctorModel doctorDoctorModel = org.get(position);
                if (convertView == null) {
                    convertView = View.inflate(baseContext, R.layout.aaa_item_searchdoctor_byteamid, null);
                    hold = new ViewHold();
                    hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    hold.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                    convertView.setTag(hold);
                } else {
                    hold = (ViewHold) convertView.getTag();
                }
                hold.tvName.setText(doctorDoctorModel.getDocName());
                hold.tvType.setText(DictionariesUtil.getDoctorType(doctorDoctorModel.getDocType()));
                // A new listener on each bind captures this row's model, so a recycled view never
                // opens the previous row's doctor.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the doctor fields and the team fields of the same row into two
                        // separate models, which DoctorDetailActivity receives as the "doctor" and
                        // "team" extras.
                        DoctorModel doctor = new DoctorModel();
                        TeamModel teamModel = new TeamModel();
                        doctor.setDocId(doctorDoctorModel.getDocId());
                        doctor.setDocName(doctorDoctorModel.getDocName());
                        doctor.setDocType(doctorDoctorModel.getDocType());
                        teamModel.setTeamId(doctorDoctorModel.getTeamId());
                        teamModel.setTeamName(doctorDoctorModel.getTeamName());
                        teamModel.setOrgId(doctorDoctorModel.getOrgId());
                        teamModel.setOrgName(doctorDoctorModel.getOrgName());
                        Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
                        intent.putExtra("doctor", doctor);
                        intent.putExtra("team", teamModel);
                        startActivity(intent);
                    }
                });
                return convertView;
            }

            class ViewHold {
                TextView tvName;
                TextView tvType;
            }
        });
    }

    private class GetDoctorTask extends AsyncTask<Void, Void, ResultModel<SearchDoctorByTeamidVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SearchDoctorByTeamidVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            HashMap<String, Object> map = new HashMap();
            // Asks for page 1 with page size 50, so at most 50 members of the team are considered
            // before filtering.
            map.put("teamId", team.getTeamId());
            map.put("pageNo", 1);
            map.put("pageSize", 50);
            param.add(map);
            return HttpApi2.parserData(SearchDoctorByTeamidVo.class, "*.jsonRequest", "pcn.teamService", "queryTeamLeadersByTeamId", param);
        }

        @Override
        protected void onPostExecute(ResultModel<SearchDoctorByTeamidVo> searchDoctorByTeamidVoResultModel) {
            super.onPostExecute(searchDoctorByTeamidVoResultModel);
            // statue 1 with data counts as success. A null or empty member list shows the
            // empty-result toast, and any other result shows the failure toast.
            if (searchDoctorByTeamidVoResultModel.statue == 1 && searchDoctorByTeamidVoResultModel.data != null) {
                if (searchDoctorByTeamidVoResultModel.data.getList() != null && searchDoctorByTeamidVoResultModel.data.getList().size() > 0) {
                    List<SearchDoctorDoctorModel> list = searchDoctorByTeamidVoResultModel.data.getList();
                    List<SearchDoctorDoctorModel> doctorModels = new ArrayList<>();
                    // Keeps only members whose memberRole is "0"; e.g. 5 members with 2 such roles
                    // give 2 rows. If none match, an empty adapter is set and no toast appears.
                    for (SearchDoctorDoctorModel searchDoctorDoctorModel : list) {
                        //只保留 memberRole 为 "0" 的成员
                        if (searchDoctorDoctorModel.memberRole.equals("0")) {
                            doctorModels.add(searchDoctorDoctorModel);
                        }
                    }
                    setAdapter(doctorModels);
                } else {
                    Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "搜索失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
