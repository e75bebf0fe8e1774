/*
 * Shows an organization's care teams in one list and the selected team's doctors in a second list,
 * so the user can open a doctor's detail screen. The organization arrives as the "orgs" extra.
 * onCreate fills the header, wires the clicks, registers a broadcast receiver and starts
 * GetOrgVOByOrgIdTask. That task fetches the teams in the background, stores them in
 * getOrgVOByOrgIdVo and calls refreshView to rebuild both adapters. Both adapters read that shared
 * result and currentTeam on every call, so the selection index and the fetched data must agree.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.GetOrgVOByOrgIdVo;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择家医Activity
 */
public class ChooseDoctorActivity extends BaseActivity {
    ListView listviewTeam, listviewDoctor;
    TextView tvTeamnumber, tvOrganization;
    ImageView ivChangeOrg;
    LayoutInflater inflater;

    TeamAdapter teamAdapter;
    DoctorAdapter doctorAdatper;

    /**
     * Latest successful fetch result; it is null until the first task succeeds, and both adapters
     * index into its team list.
     */
    GetOrgVOByOrgIdVo getOrgVOByOrgIdVo;
    OrganizationVo currentOrg;

    /**
     * Index into getOrgVOByOrgIdVo's team list; it decides which team row is highlighted and whose
     * doctors the second list shows. It starts at 0, so the first team is shown after a load.
     */
    int currentTeam = 0;
    int currentDoctor = 0;

    /**
     * A new task is created for every load because an AsyncTask instance can be executed only
     * once.
     */
    GetOrgVOByOrgIdTask getOrgVOByOrgIdTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_choosedoctor);
        // setData and the background task read currentOrg without a null check, so the caller is
        // expected to supply this extra.
        currentOrg = (OrganizationVo) getIntent().getSerializableExtra("orgs");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // findView has to run before setData and setClick, since both use the views it looks up.
        findView();
        setData();
        setClick();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.sign.choosedoctor");
        intentFilter.addAction("com.dallavan.mhealthp.sign.chooseorg");
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of this screen, even while another activity is in front.
        registerReceiver(broadcastReceiver, intentFilter);
        getOrgVOByOrgIdTask = new GetOrgVOByOrgIdTask();
        // The first load starts only after the views and listeners exist, so onPostExecute has
        // lists to fill.
        getOrgVOByOrgIdTask.execute();
    }

    private void setData() {
        // A missing team count is shown as empty text.
        tvTeamnumber.setText(currentOrg.getTeamCounts() == null ?
                "" : currentOrg.getTeamCounts());
        tvOrganization.setText(currentOrg.getOrgName());
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When another screen broadcasts this action, this screen closes through back().
            if ("com.dallavan.mhealthp.sign.choosedoctor".equals(intent.getAction())) {
                back();
            } else if (intent.getAction().equals("com.dallavan.mhealthp.sign.chooseorg")) {
                // The selection goes back to the first team because an index from the old
                // organization's team list means nothing for the new one. The old lists stay
                // visible until the new fetch succeeds.
                currentTeam = 0;
                currentOrg = (OrganizationVo) intent.getSerializableExtra("org");
                setData();
                getOrgVOByOrgIdTask = new GetOrgVOByOrgIdTask();
                getOrgVOByOrgIdTask.execute();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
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
        actionBar.setRefreshImageView(R.drawable.back2, new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SearchDoctorActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        actionBar.setRefreshImageView(R.drawable.top_search_p, new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SearchDoctorActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        ivChangeOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, ChangeOrgActivity.class);
                // Opens the organization picker with request code 1.
                startActivityForResult(intent, 1);
            }
        });
        listviewTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the row that is already selected does nothing. Any other tap redraws the
                // team list to move the highlight, and redraws the doctor list because
                // DoctorAdapter reads currentTeam. For example, tapping row 2 while row 0 is
                // selected sets currentTeam to 2, and getCount then returns team 2's doctor count.
                if (currentTeam != i) {
                    currentTeam = i;
                    teamAdapter.notifyDataSetChanged();
                    // doctorAdatper is null after a load that found no teams, so it is created
                    // here on first use.
                    if (doctorAdatper == null) {
                        doctorAdatper = new DoctorAdapter();
                        listviewDoctor.setAdapter(doctorAdatper);
                    } else {
                        doctorAdatper.notifyDataSetChanged();
                    }
                }
            }
        });
        listviewDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
                // position indexes the selected team's doctor list, the same list DoctorAdapter
                // renders, so the tapped row and the doctor passed on match.
                intent.putExtra("doctor", (Serializable) getOrgVOByOrgIdVo.getTeams().get(currentTeam).getTeamDocs().get(position));
                intent.putExtra("team", (Serializable) getOrgVOByOrgIdVo.getTeams().get(currentTeam));
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        // Sets up actionBar, which setClick uses.
        findActionBar();
        listviewTeam = (ListView) findViewById(R.id.listview_team);
        listviewDoctor = (ListView) findViewById(R.id.listview_doctor);
        tvTeamnumber = (TextView) findViewById(R.id.tv_teamnumber);
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        ivChangeOrg = (ImageView) findViewById(R.id.iv_changeorg);
    }


    private void refreshView() {
        // With no team list, both lists are cleared and doctorAdatper is set to null, so a later
        // team tap builds a new adapter.
        if (getOrgVOByOrgIdVo.getTeams() == null) {
            listviewTeam.setAdapter(null);
            listviewDoctor.setAdapter(null);
            doctorAdatper = null;
            return;
        }
        // Fresh adapters are made on each load so that they pick up the newly stored result.
        teamAdapter = new TeamAdapter();
        listviewTeam.setAdapter(teamAdapter);
        // An empty team list leaves the doctor list empty, because there is no team at currentTeam
        // to show.
        if (getOrgVOByOrgIdVo.getTeams() != null && getOrgVOByOrgIdVo.getTeams().size() != 0) {
            doctorAdatper = new DoctorAdapter();
            listviewDoctor.setAdapter(doctorAdatper);
        } else {
            listviewDoctor.setAdapter(null);
            doctorAdatper = null;
        }
    }

    private class TeamAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the shared result on every call, so the count follows whatever
            // getOrgVOByOrgIdVo currently holds.
            return getOrgVOByOrgIdVo.getTeams().size();
        }
        @Override
        public Object getItem(int i) {
            // Rows are looked up by position through the shared result, not through getItem.
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolddd viewHold = null;
            TeamModel teamModel = getOrgVOByOrgIdVo.getTeams().get(i);
            // A new row is inflated and its child views are cached in the tag only when there is
            // no recycled view; a recycled row reuses its cached holder.
            if (view == null) {
                viewHold = new ViewHolddd();
                view = inflater.inflate(R.layout.aaa_item_choosedoctor_team, null);
                viewHold.line = view.findViewById(R.id.line);
                viewHold.tvName = (TextView) view
                        .findViewById(R.id.tv_name);
                viewHold.view = view.findViewById(R.id.view);
                view.setTag(viewHold);
            } else {
                viewHold = (ViewHolddd) view.getTag();
            }
            // Recycled rows keep their earlier styling, so both branches set the background, the
            // marker line and the text colour.
            if (i == currentTeam) {
                view.setBackgroundColor(getResources().getColor(R.color.white));
                viewHold.line.setVisibility(View.VISIBLE);
                viewHold.tvName.setTextColor(getResources().getColor(R.color.green20));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.bg));
                viewHold.line.setVisibility(View.INVISIBLE);
                viewHold.tvName.setTextColor(getResources().getColor(R.color.black));
            }
            viewHold.tvName.setText(teamModel.getTeamName());
            return view;
        }
        class ViewHolddd {
            TextView tvName;
            View view;
            View line;
        }
    }

    private class DoctorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count depends on currentTeam, so notifyDataSetChanged alone switches the list to
            // another team's doctors.
            return getOrgVOByOrgIdVo.getTeams().get(currentTeam).getTeamDocs().size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DoctorModel doctorModel = getOrgVOByOrgIdVo.getTeams().get(currentTeam).getTeamDocs().get(i);
            Viewhold viewhold = null;
            if (view == null) {
                viewhold = new Viewhold();
                view = inflater.inflate(R.layout.aaa_item_choosedoctor_doctor, null);
                viewhold.tvName = (TextView) view.findViewById(R.id.tv_name);
                viewhold.tvType = (TextView) view.findViewById(R.id.tv_type);
                view.setTag(viewhold);
            } else {
                viewhold = (Viewhold) view.getTag();
            }
            viewhold.tvName.setText(doctorModel.getDocName());
            // DictionariesUtil turns the doctor's type code into the text shown.
            viewhold.tvType.setText(DictionariesUtil
                    .getDoctorType(doctorModel.getDocType()));
            return view;
        }
        class Viewhold {
            TextView tvName, tvType;
        }
    }

    /**
     * 根据机构编号获取机构下的团队列表
     */
    private class GetOrgVOByOrgIdTask extends AsyncTask<Void, Void, ResultModel<GetOrgVOByOrgIdVo>> {
        @Override
        protected void onPreExecute() {
            // The loading dialog appears on the UI thread before the request and is closed in
            // onPostExecute, whatever the outcome.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<GetOrgVOByOrgIdVo> doInBackground(Void... params) {
            // The request is a positional argument list whose only entry is the organization id.
            List<Object> request = new ArrayList<>();
            request.add(currentOrg.getOrgId());
            return HttpApi2.parserData(GetOrgVOByOrgIdVo.class, "*.jsonRequest",
                    "pcn.teamService", "getOrgVOByOrgId",
                    request);
        }

        @Override
        protected void onPostExecute(ResultModel<GetOrgVOByOrgIdVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Only a statue of 1 with non-null data replaces the shared result and rebuilds the
            // lists. In any other case the previous data stays, and the result shows its own
            // toast.
            if (result.statue == 1 && result.data != null) {
                getOrgVOByOrgIdVo = result.data;
                refreshView();
            } else {
                result.showToast(baseContext);
            }
        }
    }

}
