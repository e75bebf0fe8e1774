/*
 * The activity lets a user type a query, runs it against a remote service on a background task,
 * and shows matching doctors, teams and organizations in three lists. Each list shows at most
 * three rows until its "watch more" link is tapped. Earlier queries are kept as one comma-joined
 * preference under "searchstr" and listed as tappable history that reruns the search. SearchTask
 * saves the query, calls HttpApi2.parserData, and on a non-empty result stores it in
 * searchDoctorVo and rebuilds the adapters through setAdapter. The click handlers read the same
 * searchDoctorVo to open detail screens or broadcast a chosen organization, and a choose-doctor
 * broadcast makes the activity call back().
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorDoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorTeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchDoctorActivity extends BaseActivity {
    EditText etSearch;
    TextView tvCancel;
    TextView tvWatchmoreDoctor, tvWatchmoreTeam, tvWatchmoreOrganization;
    ListView lvDoctor, lvTeam, lvOrganization, lvHistory;
    TextView tvClear;
    LinearLayout llHistory, llSearchResult;
    LinearLayout llDoctor, llTeam, llOrganization;
    /**
     * Replaced with new instances on each search that returns rows. The watch-more handlers call
     * notifyDataSetChanged on them so that a changed row count is picked up.
     */
    BaseAdapter doctorAdatper, teamAdapter, orgAdapter;
    /**
     * These are the row counts the adapters report. setAdapter resets each to 3 and lowers it to
     * the list size when the list holds 3 or fewer, and the watch-more links raise it to the full
     * size. Example: 7 doctors show 3 rows, then 7 after the tap.
     */
    int doctorsize = 3;
    int teamsize = 3;
    int orgsize = 3;

    /**
     * This is the last search result that had rows. A later empty or failed search leaves it
     * unchanged, so the lists and click handlers keep using the earlier data.
     */
    SearchDoctorVo searchDoctorVo;
    /**
     * SearchTask reads this field both when saving history and when sending the request, so it is
     * always set before each execute() call.
     */
    String searchStr;
    SearchTask searchTask;
    boolean isFromHosChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_acitivty_sesrchdoctor);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor");
        registerReceiver(broadcastReceiver, filter);
        // The flag is read from the "key1" extra and is false when that extra is absent.
        isFromHosChoose = getIntent().getBooleanExtra("key1", false);
        // findView must run before setClick and initSearcHistory, because both of them dereference
        // the view fields it assigns.
        findView();
        setClick();
        initSearcHistory();
    }

    private void initSearcHistory() {
        // The history is a single comma-joined string in insertion order. An empty or missing
        // value means no adapter is set, so lvHistory stays empty.
        String str = TPreferences.getInstance().getStringData("searchstr");
        if (!StringUtil.isEmpty(str)) {
            // split drops trailing empty strings, so "a,b" gives two entries. A stored query that
            // itself contained a comma shows up as separate entries.
            final String[] arr = str.split(",");
            if (arr != null && arr.length > 0) {
                lvHistory.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return arr.length;
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        TextView tv = new TextView(baseContext);
                        tv.setText(arr[position]);
                        tv.setTextSize(14);
                        tv.setPadding(0, 25, 0, 25);
                        tv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Tapping an entry follows the same path as the keyboard search.
                                // It fills the box, sets searchStr and starts a new SearchTask.
                                // The entry is already stored, so onPreExecute does not append it
                                // again.
                                etSearch.setText(arr[position]);
                                searchStr = arr[position];
                                searchTask = new SearchTask();
                                searchTask.execute();
                                hidekybroad();
                            }
                        });
                        return tv;
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregistration pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * The filter registered in onCreate carries only the choose-doctor action, and the equals
     * check matches that same action before calling back().
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dallavan.mhealthp.sign.choosedoctor".equals(action)) {
                back();
            }
        }
    };

    /**
     * setAdapter rebuilds all three sections from searchDoctorVo. A section with a null or empty
     * list is hidden, and otherwise it gets a new adapter limited to three rows.
     */
    private void setAdapter() {
        // The counts are reset on each rebuild so that an expansion from an earlier search does
        // not carry over to the new lists.
        doctorsize = 3;
        teamsize = 3;
        orgsize = 3;
        //显示医生列表
        if (searchDoctorVo.getTeamDoc() != null && searchDoctorVo.getTeamDoc().size() > 0) {
            llDoctor.setVisibility(View.VISIBLE);
            // The link is shown again for each search and hidden when 3 or fewer results exist.
            tvWatchmoreDoctor.setVisibility(View.VISIBLE);
            // With 2 doctors the count becomes 2 and the link is hidden. With 5 doctors the count
            // stays 3 and the link remains visible.
            if (searchDoctorVo.getTeamDoc().size() <= 3) {
                doctorsize = searchDoctorVo.getTeamDoc().size();
                tvWatchmoreDoctor.setVisibility(View.GONE);
            }
            doctorAdatper = new BaseAdapter() {
                class ViewHold {
                    TextView tvName;
                    TextView tvTeam;
                    TextView tvOrg;
                }

                @Override
                public int getCount() {
                    return doctorsize;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // position is always below doctorsize, which never exceeds the list size, so
                    // get stays within range.
                    SearchDoctorDoctorModel search = searchDoctorVo.getTeamDoc().get(position);
                    ViewHold holder;
                    // The row holder is built once per inflated view and stored as its tag, so
                    // recycled rows skip findViewById.
                    if (convertView == null) {
                        convertView = View.inflate(baseContext, R.layout.aaa_item_searchdoctor_doctor, null);
                        holder = new ViewHold();
                        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                        holder.tvTeam = (TextView) convertView.findViewById(R.id.tv_team);
                        holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_organization);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHold) convertView.getTag();
                    }
                    holder.tvName.setText(search.getDocName());
                    holder.tvTeam.setText(search.getTeamName());
                    holder.tvOrg.setText(search.getOrgName());
                    return convertView;
                }
            };
            lvDoctor.setAdapter(doctorAdatper);
        } else {
            llDoctor.setVisibility(View.GONE);
        }
        //显示团队列表
        if (searchDoctorVo.getTeam() != null && searchDoctorVo.getTeam().size() > 0) {
            llTeam.setVisibility(View.VISIBLE);
            tvWatchmoreTeam.setVisibility(View.VISIBLE);
            if (searchDoctorVo.getTeam().size() <= 3) {
                teamsize = searchDoctorVo.getTeam().size();
                tvWatchmoreTeam.setVisibility(View.GONE);
            }
            teamAdapter = new BaseAdapter() {

                class ViewHold {
                    TextView tvName;
                    TextView tvOrg;
                    TextView tvDoctornumber;
                }

                @Override
                public int getCount() {
                    return teamsize;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // teamsize is capped at the size of the team list, so this index stays in
                    // range in the same way as for doctors.
                    SearchDoctorTeamModel search = searchDoctorVo.getTeam().get(position);
                    ViewHold holder;
                    if (convertView == null) {
                        convertView = View.inflate(baseContext, R.layout.aaa_item_searchdoctor_team, null);
                        holder = new ViewHold();
                        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                        holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_organization);
                        holder.tvDoctornumber = (TextView) convertView.findViewById(R.id.tv_doctornumber);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHold) convertView.getTag();
                    }
                    holder.tvName.setText(search.getTeamName());
                    holder.tvOrg.setText(search.getOrgName());
                    holder.tvDoctornumber.setText(search.getTeamDocCounts());
                    return convertView;
                }
            };
            lvTeam.setAdapter(teamAdapter);
        } else {
            llTeam.setVisibility(View.GONE);
        }
        //显示机构列表
        if (searchDoctorVo.getOrg() != null && searchDoctorVo.getOrg().size() > 0) {
            llOrganization.setVisibility(View.VISIBLE);
            tvWatchmoreOrganization.setVisibility(View.VISIBLE);
            if (searchDoctorVo.getOrg().size() <= 3) {
                orgsize = searchDoctorVo.getOrg().size();
                tvWatchmoreOrganization.setVisibility(View.GONE);
            }
            orgAdapter = new BaseAdapter() {
                class ViewHold {
                    TextView tvName;
                    TextView tvOrg;
                }

                @Override
                public int getCount() {
                    return orgsize;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    OrganizationVo organization = searchDoctorVo.getOrg().get(position);
                    ViewHold holder;
                    if (convertView == null) {
                        // Organization rows reuse the team row layout. Only tv_name is filled,
                        // tv_organization is hidden, and tv_doctornumber is never set here.
                        convertView = View.inflate(baseContext, R.layout.aaa_item_searchdoctor_team, null);
                        holder = new ViewHold();
                        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                        holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_organization);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHold) convertView.getTag();
                    }
                    holder.tvName.setText(organization.getOrgName());
                    // The organization line is hidden on every bind because these rows show only
                    // the organization name.
                    holder.tvOrg.setVisibility(View.GONE);
                    return convertView;
                }
            };
            lvOrganization.setAdapter(orgAdapter);
        } else {
            llOrganization.setVisibility(View.GONE);
        }
    }

    private void setClick() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a query, and returning true consumes it.
                // Other actions return false so that the default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed before use. An empty query still sends a request, but
                    // onPreExecute does not add it to the history.
                    searchStr = etSearch.getText().toString().trim();
                    searchTask = new SearchTask();
                    searchTask.execute();
                    hidekybroad();
                    return true;
                }
                return false;
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing an empty string makes initSearcHistory treat the history as absent on
                // the next launch. Only the panel is hidden now, and the lvHistory adapter keeps
                // its rows.
                TPreferences.getInstance().setStringData("searchstr", "");
                llHistory.setVisibility(View.INVISIBLE);
            }
        });
        tvWatchmoreDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list expands to its full size and the link hides. The null checks stop the
                // handler from doing anything before any result has been stored.
                if (searchDoctorVo != null && searchDoctorVo.getTeamDoc() != null) {
                    doctorsize = searchDoctorVo.getTeamDoc().size();
                    tvWatchmoreDoctor.setVisibility(View.GONE);
                    doctorAdatper.notifyDataSetChanged();
                }
            }
        });
        tvWatchmoreTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchDoctorVo != null && searchDoctorVo.getTeam() != null) {
                    teamsize = searchDoctorVo.getTeam().size();
                    tvWatchmoreTeam.setVisibility(View.GONE);
                    teamAdapter.notifyDataSetChanged();
                }
            }
        });
        tvWatchmoreOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchDoctorVo != null && searchDoctorVo.getOrg() != null) {
                    orgsize = searchDoctorVo.getOrg().size();
                    tvWatchmoreOrganization.setVisibility(View.GONE);
                    orgAdapter.notifyDataSetChanged();
                }
            }
        });

        // Adapter rows are the first doctorsize entries in list order, so position indexes
        // searchDoctorVo directly.
        lvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchDoctorVo != null && searchDoctorVo.getTeamDoc() != null) {
                    SearchDoctorDoctorModel model = searchDoctorVo.getTeamDoc().get(position);
                    // The flat search row is split into a DoctorModel and a TeamModel, which are
                    // passed to DoctorDetailActivity as the "doctor" and "team" extras.
                    DoctorModel doctor = new DoctorModel();
                    TeamModel team = new TeamModel();
                    doctor.setDocId(model.getDocId());
                    doctor.setDocName(model.getDocName());
                    doctor.setDocType(model.getDocType());

                    team.setTeamId(model.getTeamId());
                    team.setTeamName(model.getTeamName());
                    team.setOrgId(model.getOrgId());
                    team.setOrgName(model.getOrgName());
                    Intent intent = new Intent(baseContext,
                            DoctorDetailActivity.class);
                    intent.putExtra("doctor", doctor);
                    intent.putExtra("team", team);
                    startActivity(intent);
                }
            }
        });
        lvTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchDoctorVo != null && searchDoctorVo.getTeam() != null) {
                    SearchDoctorTeamModel team = searchDoctorVo.getTeam().get(position);
                    TeamModel tm = new TeamModel();
                    // String concatenation turns the team id into a String whatever its declared
                    // type.
                    tm.setTeamId("" + team.getTeamId());
                    tm.setTeamName(team.getTeamName());
                    tm.setOrgId(team.getOrgId());
                    tm.setOrgName(team.getOrgName());
                    Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
                    intent.putExtra("team", tm);
                    // For a team tap no "doctor" extra is sent. The team leader id goes under
                    // "Key1", with a capital K.
                    intent.putExtra("Key1", team.teamLeaderId);
                    startActivity(intent);
                }
            }
        });
        lvOrganization.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchDoctorVo != null && searchDoctorVo.getOrg() != null) {
                    // The chosen organization is sent twice: once as a broadcast with the
                    // choose-org action under the "org" extra, and once as "Key1" in the bundle
                    // that opens ChooseSignDocActivity.
                    Intent intent = new Intent();
                    intent.setAction("com.dallavan.mhealthp.sign.chooseorg");
                    intent.putExtra("org", searchDoctorVo.getOrg().get(position));
                    sendBroadcast(intent);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Key1", searchDoctorVo.getOrg().get(position));
                    IntentHelper.openClass(mContext, ChooseSignDocActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void findView() {
        // These ids come from the layout inflated in onCreate, which must already be set before
        // these lookups.
        etSearch = (EditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvWatchmoreDoctor = (TextView) findViewById(R.id.tv_watchmore_doctor);
        tvWatchmoreTeam = (TextView) findViewById(R.id.tv_watchmore_team);
        tvWatchmoreOrganization = (TextView) findViewById(R.id.tv_watchmore_organization);

        lvDoctor = (ListView) findViewById(R.id.lv_doctor);
        lvTeam = (ListView) findViewById(R.id.lv_team);
        lvOrganization = (ListView) findViewById(R.id.lv_organization);
        tvClear = (TextView) findViewById(R.id.tv_clear);

        llHistory = (LinearLayout) findViewById(R.id.ll_history);
        llSearchResult = (LinearLayout) findViewById(R.id.ll_searchresult);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        llDoctor = (LinearLayout) findViewById(R.id.ll_doctor);
        llTeam = (LinearLayout) findViewById(R.id.ll_team);
        llOrganization = (LinearLayout) findViewById(R.id.ll_organization);
    }

    /**
     * 检索
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<SearchDoctorVo>> {

        /**
         * onPreExecute runs on the UI thread before the request and appends a non-empty query
         * unless an exact match is already stored. Example: with "a,b" stored, searching "c" saves
         * "a,b,c", while searching "b" leaves it unchanged.
         */
        @Override
        protected void onPreExecute() {
            String str = TPreferences.getInstance().getStringData("searchstr");
            if (!StringUtil.isEmpty(searchStr)) {
                // With no stored history the query becomes the whole value, which avoids a leading
                // comma.
                if (StringUtil.isEmpty(str)) {
                    TPreferences.getInstance().setStringData("searchstr", searchStr);
                } else {
                    List<String> list = Arrays.asList(str.split(","));
                    if (!list.contains(searchStr)) {
                        TPreferences.getInstance().setStringData("searchstr", str + "," + searchStr);
                    }
                }
            }
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SearchDoctorVo> doInBackground(Void... params) {
            // The service receives a single positional parameter, the query string, together with
            // the fixed service and method names passed to HttpApi2.parserData.
            List<Object> paramsList = new ArrayList<>();
            paramsList.add(searchStr);
            return HttpApi2.parserData(SearchDoctorVo.class, "*.jsonRequest", "pcn.searchOrgDeptTeamService", "searchOrgDeptTeam", paramsList);
        }

        @Override
        protected void onPostExecute(ResultModel<SearchDoctorVo> resultModel) {
            super.onPostExecute(resultModel);
            // statue == 1 with non-null data is the only success path. The result is stored only
            // when it has rows, so the item click handlers keep reading the lists on screen.
            if (resultModel.statue == 1 && resultModel.data != null) {
                if ((resultModel.data.getOrg() != null && resultModel.data.getOrg().size() > 0)
                        || (resultModel.data.getTeam() != null && resultModel.data.getTeam().size() > 0)
                        || (resultModel.data.getTeamDoc() != null && resultModel.data.getTeamDoc().size() > 0)) {
                    // When the result has rows, the history panel is hidden and the results panel
                    // shown. searchDoctorVo is assigned before setAdapter because the adapters
                    // read from it.
                    llHistory.setVisibility(View.INVISIBLE);
                    llSearchResult.setVisibility(View.VISIBLE);
                    searchDoctorVo = resultModel.data;
                    setAdapter();
                } else {
                    // An empty result only hides the history and shows a toast. Any earlier
                    // results panel and its data stay visible.
                    llHistory.setVisibility(View.INVISIBLE);
                    Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                // This branch covers any non-1 status or null data. The message is shown, and the
                // stored result and lists are left untouched.
                llHistory.setVisibility(View.INVISIBLE);
                Toast.makeText(baseContext, "搜索失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
