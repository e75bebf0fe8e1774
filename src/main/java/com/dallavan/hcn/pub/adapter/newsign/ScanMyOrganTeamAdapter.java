/*
 * Shows a list of teams, and each row carries its own horizontal list of team doctors built by the
 * nested MyAdapter. For every bound team, convert fills the team text, forwards detail clicks to
 * the outer listener, and builds a fresh doctor adapter whose data puts the team leader first. The
 * context set through setContext is shared by both levels. It feeds the horizontal layout setup,
 * the doctor avatar loading and the dialog built when a doctor is tapped.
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

/**
 * 团队列表
 *
 */
public class ScanMyOrganTeamAdapter extends CommonAdapter<TeamsBean> {
    /**
     * The field is read at bind and click time rather than copied, so a later setContext changes
     * what the next bind or tap receives. It stays null until setContext is called.
     */
    Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public ScanMyOrganTeamAdapter() {
        super(R.layout.item_organ_team, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final TeamsBean mOrganTeamVo, final int position) {
        TextView tvTeamName = viewHolder.getView(R.id.tv_team_name);
        TextView tvSign = viewHolder.getView(R.id.tv_sign);
        TextView tvOrgan = viewHolder.getView(R.id.tv_organ);
        TextView tvIntroduce = viewHolder.getView(R.id.tv_introduce);

        LinearLayout llDetail = viewHolder.getView(R.id.ll_detail);
        RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);

        tvTeamName.setText(StringUtil.notNull(mOrganTeamVo.getTeamName()));
        tvOrgan.setText(StringUtil.notNull(mOrganTeamVo.getOrgName()));
        tvIntroduce.setText("简介:  " + StringUtil.notNull(mOrganTeamVo.getInfo()));

        llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, mOrganTeamVo, position, 0);
                }
            }
        });

        // A new doctor adapter is created on every bind, so the leader id and doctor list always
        // come from the team now bound to this row.
        MyAdapter adapter = new MyAdapter();
        adapter.setTeamLeaderId(mOrganTeamVo.getTeamLeaderId());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // The tapped doctor is taken from the list handed to the callback and passed, with
                // the enclosing row's team, to a new ShowBottomDialog2. Nothing here keeps a
                // reference to that instance.
                TeamDocsBean item = (TeamDocsBean) datas.get(position);

                new ShowBottomDialog2(ScanMyOrganTeamAdapter.this.context, item, mOrganTeamVo);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View v, ViewHolder holder, Object t, int viewId, int position) {

            }
        });
        RecyclerViewUtil.initLinearH(context, recyclerView, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        List<TeamDocsBean> teamDocsBeanList = new ArrayList<>();
        // Null or empty teamDocs leaves the list empty. Otherwise, doctors whose docId equals the
        // team's leader id move to the front, and the rest keep their order; for example, docs A,
        // B, C with B as leader give B, A, C. If more than one doctor matches, all of them go
        // first, in their original order.
        if (mOrganTeamVo.getTeamDocs() != null && mOrganTeamVo.getTeamDocs().size() > 0) {
            // 队长排在最前
            List<TeamDocsBean> team = new ArrayList<>();
            List<TeamDocsBean> teamDocsBeans = new ArrayList<>();
            for (TeamDocsBean vo : mOrganTeamVo.getTeamDocs()) {
                if (mOrganTeamVo.getTeamLeaderId().equals(vo.getDocId())) {
                    team.add(vo);
                } else {
                    teamDocsBeans.add(vo);
                }
            }
            if (team.size() > 0) {
                teamDocsBeanList.addAll(team);
            }

            teamDocsBeanList.addAll(teamDocsBeans);
        }

        adapter.setDatas(teamDocsBeanList);
        recyclerView.setAdapter(adapter);
    }

    public class MyAdapter extends CommonAdapter<TeamDocsBean> {
        String teamLeaderId;


        public MyAdapter() {
            super(R.layout.item_doc_list, null);
        }

        /**
         * This must be set before binding, because convert calls equals on this id for each
         * doctor.
         */
        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        @Override
        protected void convert(final ViewHolder holder, TeamDocsBean t, int position) {
            ImageView imageview = holder.getView(R.id.imageview);
            TextView tvState = holder.getView(R.id.tv_state);
            TextView tvName = holder.getView(R.id.tv_name);
            TextView indexText = holder.getView(R.id.indexText);
            // The avatar address is the fixed upload base with the doctor's avatarFileId appended,
            // and avatar_none_doctor is passed as the fallback image.
            BitmapUtil.showNetWorkImage(ScanMyOrganTeamAdapter.this.context, imageview,
                    "http://health.example/hcn-web/upload/" + t.getAvatarFileId(), R.drawable.avatar_none_doctor);
            // Non-leaders get INVISIBLE rather than GONE, so the badge still takes its space in
            // their rows.
            if (teamLeaderId.equals(t.getDocId())) {
                tvState.setVisibility(View.VISIBLE);
            } else {
                tvState.setVisibility(View.INVISIBLE);
            }
            tvName.setText(StringUtil.getTextLimit(t.getDocName(), 4));
            indexText.setText(DictionariesUtil.getDoctorType(t.getDocType()));
        }
    }
}
