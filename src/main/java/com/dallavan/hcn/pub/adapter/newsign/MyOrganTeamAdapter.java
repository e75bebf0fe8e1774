/*
 * Binds team cards for a RecyclerView: team name, organisation, intro, and a detail area whose tap
 * goes to the adapter's item listener with action 0. Each card holds a horizontal nested
 * RecyclerView listing the team's doctors, with the leader moved to the front. Tapping a doctor
 * constructs a ShowBottomDialog2 from the doctor and the team. setContext must be called before
 * binding, because the nested list setup, the dialog and the inner adapter's image loading all use
 * that context.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamDocsBean;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog.ShowBottomDialog2;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrganTeamAdapter extends CommonAdapter<TeamsBean> {
    /**
     * This field stays null until setContext is called; the constructor doesn't take a context.
     */
    Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public MyOrganTeamAdapter() {
        // Starts with no data list; items are supplied later through the base adapter.
        super(R.layout.item_organ_team, null);
    }

    @Override
    protected void convert(ViewHolder holder, final TeamsBean mOrganTeamVo, final int position) {
        TextView teamName = (TextView) holder.getView(R.id.tv_team_name);
        TextView level = (TextView) holder.getView(R.id.tv_sign);
        TextView organName = (TextView) holder.getView(R.id.tv_organ);
        TextView info = (TextView) holder.getView(R.id.tv_introduce);
        LinearLayout layoutDetail = (LinearLayout) holder.getView(R.id.ll_detail);

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        teamName.setText(StringUtil.notNull(mOrganTeamVo.getTeamName()));

        organName.setText(StringUtil.notNull(mOrganTeamVo.getOrgName()));

        info.setText("简介:  " + StringUtil.notNull(mOrganTeamVo.getInfo()));

        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The detail tap reuses the generic item-view callback, with action 0 to mark
                    // this click target.
                    mOnItemClickListener.onItemViewClick(view, holder, mOrganTeamVo, position, 0);
                }
            }
        });
        // A new inner adapter is created on every bind. The leader id is set before the data so
        // that the inner convert can compare each doctor against it.
        MyAdapter userListAdapter = new MyAdapter();


        userListAdapter.setTeamLeaderId(mOrganTeamVo.getTeamLeaderId());

        userListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int action) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

                TeamDocsBean unitsBean = (TeamDocsBean) list.get(position);

                // The whole TeamsBean is passed along, so the dialog gets both the tapped doctor
                // and the team it belongs to.
                new ShowBottomDialog2(context, unitsBean, mOrganTeamVo);

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }

        });
        RecyclerViewUtil.initLinearH(context, recyclerView, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        List<TeamDocsBean> teamDocsList = new ArrayList<>();

        // The split keeps the original order within each group. For example, doctors [A,
        // B(leader), C] become [B, A, C]. A null or empty doctor list leaves teamDocsList empty,
        // so a recycled card shows no doctors from an earlier team.
        if (mOrganTeamVo.getTeamDocs() != null && mOrganTeamVo.getTeamDocs().size() > 0) {
            List<TeamDocsBean> teamLeader = new ArrayList<>();
            List<TeamDocsBean> docsBeanList = new ArrayList<>();
            for (TeamDocsBean bean : mOrganTeamVo.getTeamDocs()) {
                if (mOrganTeamVo.getTeamLeaderId().equals(bean.getDocId())) {
                    teamLeader.add(bean);
                } else {
                    docsBeanList.add(bean);
                }
            }

            if (teamLeader.size() > 0) {

                teamDocsList.addAll(teamLeader);

            }

            teamDocsList.addAll(docsBeanList);

        }

        userListAdapter.setDatas(teamDocsList);
        recyclerView.setAdapter(userListAdapter);

    }


    /**
     * An inner, non-static class, so each bind reaches the outer adapter's context for image
     * loading.
     */
    public class MyAdapter extends CommonAdapter<TeamDocsBean> {


        public MyAdapter() {
            super(R.layout.item_doc_list, null);
        }

        String teamLeaderId;

        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;

        }

        @Override
        protected void convert(ViewHolder helper, TeamDocsBean item, int position) {

            ImageView img = (ImageView) helper.getView(R.id.imageview);
            TextView type = (TextView) helper.getView(R.id.tv_state);
            TextView name = (TextView) helper.getView(R.id.tv_name);

            TextView indexText= (TextView) helper.getView(R.id.indexText);


            BitmapUtil.showNetWorkImage(MyOrganTeamAdapter.this.context, img, "http://health.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);


            // The state label is shown only for the doctor whose id matches the team leader.
            // INVISIBLE, not GONE, keeps its space so the names stay aligned across items.
            if (teamLeaderId.equals(item.getDocId())) {
                type.setVisibility(View.VISIBLE);


            } else {
                type.setVisibility(View.INVISIBLE);
            }

            name.setText(StringUtil.getTextLimit(item.getDocName(), 4));
            // The doctor's type code is turned into its display text through
            // DictionariesUtil.getDoctorType.
            indexText.setText(DictionariesUtil.getDoctorType(item.getDocType()));
        }
    }


}
