/*
 * Shows one doctor's profile. On creation it reads the launch extras (a scanned code string, a
 * team, a doctor, a doctor id, a read-only flag and an origin code), then loads the doctor detail
 * in the background and fills in the name, type, organization, sign count, summary, certificate
 * images and current team. A successful detail load then starts a team-member query and, when a
 * team is known, a service-package query. Each of these adds rows to a section that its arrow icon
 * opens and closes. The current team is shared state: it is resolved once from the extras, the
 * scanned code or the first team, and the team dialog can replace it and re-run the detail query.
 * Selecting broadcasts the chosen organization, then either opens the resident chooser (scan path)
 * or broadcasts the doctor and team choice and closes this screen together with open hospital and
 * doctor chooser screens.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorDetailVo.TeamInfoBean;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamMenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.view.ZoomLocalImageHolderView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家医详情
 */
public class DoctorDetailActivity extends BaseActivity {

	/**
	 * Origin codes compared with whereFrom, read from the "Key2" extra. For either value the team
	 * row ignores taps and setData removes the current-team label's compound drawables.
	 */
	public static final int SIGN_HISTORY_DETAIL = 1;
	public static final int MY_DOCTOR = 2;
	TextView tvPhonenumber;
	RelativeLayout rlPhonenumber;
	RoundImageView rivHead;
    private ImageView iv_head;
	RelativeLayout rlChooseteam;
	TextView tvName;
	TextView tvType;
	TextView tvOrganization;
	TextView tvSignnumber;
	TextView tvCurrentteam;
	TextView tvSummary;
	TextView tvTeam;
	TextView tvService;
	LinearLayout llSummary;
	LinearLayout llCertificate;
	LinearLayout llTeam;
	LinearLayout llService;
    private LinearLayout ll_service_none;
    private LinearLayout ll_team_none;
    private LinearLayout ll_showcertificate_none;
    private LinearLayout ll_showsummary_none;
	ImageView ivShowSummary;
	ImageView ivShowCertificate;
	ImageView ivShowTeam;
	ImageView ivShowService;
	ImageView ivQrcode;
    private ImageView iv_back;
	TextView tvCaptain;

	/**
	 * Expanded state of the four sections. The summary starts open and the other three start
	 * closed. Each arrow click flips its flag before deciding what to show.
	 */
	boolean isShowSummary = true;
	boolean isShowCertificate = false;
	boolean isShowTeam = false;
	boolean isShowService = false;
	/**
	 * Last successful detail response. It is null until the first load finishes, so the team row
	 * re-queries and showQrcode returns early while it is null.
	 */
	DoctorDetailVo doctorDetailVo;
	/**
	 * Team passed in the extras. The team dialog sets it to null so that later detail queries send
	 * currentTeam's id, because this field takes precedence in GetDoctorDetailInfoTask's body.
	 */
	TeamModel team;
	/**
	 * Non-empty only when the screen was opened from a scan. It decides whether the bottom button
	 * shows, which teams the dialog offers, which task refreshes after a switch, and which path
	 * select() takes.
	 */
	String qrcode;
	/**
	 * Doctor id from the "Key1" extra. Both detail tasks send it in preference to doctor's id and
	 * to the id read from qrcode.
	 */
	String docId;
	DoctorModel doctor;
	/**
	 * When true, setData adds no "选择" action-bar item, even on the non-scan path.
	 */
	boolean isread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_doctordetail);
		// The extras are read before findView, setClick and the first task because the listeners
		// and the background body both read these fields.
		qrcode = getIntent().getStringExtra("qrcode");
		team = (TeamModel) getIntent().getSerializableExtra("team");
		doctor = (DoctorModel) getIntent().getSerializableExtra("doctor");
		docId = getIntent().getStringExtra("Key1");
		isread = getIntent().getBooleanExtra("isread", false);
		whereFrom = getIntent().getIntExtra("Key2", 0);

		findView();
		setClick();
		// The bottom select button appears only on the scan path. The non-scan path gets the
		// action-bar item that setData adds instead.
		if (TextUtils.isEmpty(qrcode)) {
			btn_select.setVisibility(View.GONE);
		} else {
			btn_select.setVisibility(View.VISIBLE);
		}
		// The first load uses the regular detail query even after a scan. The scan-code query runs
		// only after a team switch.
		getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
		getDoctorDetailInfoTask.execute();
	}

	/**
	 * Defaults to 0 when the extra is absent. That matches neither origin constant, so team
	 * switching stays enabled.
	 */
	private int whereFrom;
	private Button btn_select;

    private Dialog builder;
    private View viewDialog;
    /**
     * Certificate file names that setData collects, head first and back second. previewPic opens
     * the banner at an index into this list.
     */
    private List<String> picStringList;
	/**
	 * Must run after findView, because every view it wires up is bound there.
	 */
	private void setClick() {
		actionBar.setTitle("家医详情");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		ivQrcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showQrcode();
			}
		});
		rlPhonenumber.setOnClickListener(new CallClickListener(this));
		ivShowSummary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isShowSummary = !isShowSummary;
				if (isShowSummary) {
					ivShowSummary.setImageResource(R.drawable.arrow_up);
					// The summary counts as empty when the layout has one child or none, whereas
					// the team and service sections count as empty only when they have no children
					// at all.
					if (llSummary.getChildCount() <= 1) {
                        ll_showsummary_none.setVisibility(View.VISIBLE);
						llSummary.setVisibility(View.GONE);
					} else {
                        ll_showsummary_none.setVisibility(View.GONE);
						llSummary.setVisibility(View.VISIBLE);
					}
				} else {
					ivShowSummary.setImageResource(R.drawable.arrow_down1);
					llSummary.setVisibility(View.GONE);
                    ll_showsummary_none.setVisibility(View.GONE);
				}
			}
		});

		ivShowCertificate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isShowCertificate = !isShowCertificate;
				if (isShowCertificate) {
					ivShowCertificate.setImageResource(R.drawable.arrow_up);
					// The placeholder shows when no detail has loaded yet or when both certificate
					// names are empty. Otherwise the images load into iv_head and iv_back.
					if (doctorDetailVo != null && doctorDetailVo.getDocInfo() != null) {
						if (TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateHead())
								&& TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateBack())) {
							ll_showcertificate_none.setVisibility(View.VISIBLE);
							llCertificate.setVisibility(View.GONE);
						} else {
								ll_showcertificate_none.setVisibility(View.GONE);
							llCertificate.setVisibility(View.VISIBLE);
							// Cases: head and back both present puts each image in its own view.
							// Head only hides iv_back. Back only shows the back image in iv_head
							// and hides iv_back. iv_head therefore shows picStringList entry 0 in
							// every case.
							if (!TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateHead())) {
								BitmapUtil.showNetWorkImage(DoctorDetailActivity.this,
                                        iv_head, "http://health-portal.example/hcn-web/upload/" + doctorDetailVo.getDocInfo().getCertificateHead(), 0);
								if (!TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateBack())) {
									BitmapUtil.showNetWorkImage(DoctorDetailActivity.this,
                                            iv_back, "http://health-portal.example/hcn-web/upload/" + doctorDetailVo.getDocInfo().getCertificateBack(), 0);
								} else {
                                    iv_back.setVisibility(View.GONE);
								}
							} else {
								if (!TextUtils.isEmpty(doctorDetailVo.getDocInfo()
										.getCertificateBack())) {
									BitmapUtil.showNetWorkImage(DoctorDetailActivity.this,
                                            iv_head, "http://health-portal.example/hcn-web/upload/" + doctorDetailVo.getDocInfo().getCertificateBack(), 0);
								}
                                iv_back.setVisibility(View.GONE);
							}
						}
					} else {
						ll_showcertificate_none.setVisibility(View.VISIBLE);
						llCertificate.setVisibility(View.GONE);
					}
				} else {
					llCertificate.setVisibility(View.GONE);
                    ll_showcertificate_none.setVisibility(View.GONE);
					ivShowCertificate.setImageResource(R.drawable.arrow_down1);
				}
			}
		});
		// iv_head previews index 0. iv_back previews index 1, which exists only when both images
		// are present, since iv_back is hidden otherwise.
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (picStringList != null) {
					if (picStringList.size() > 0) {
						previewPic(picStringList, 0);
					}
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (picStringList != null) {
					if (picStringList.size() > 0) {
						previewPic(picStringList, 1);
					}
				}
			}
		});

		ivShowTeam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isShowTeam = !isShowTeam;
				if (isShowTeam) {
					ivShowTeam.setImageResource(R.drawable.arrow_up);
						// Rows come from setTeammenber after the member query. With no rows the
						// empty placeholder shows in place of the list.
						if (llTeam.getChildCount() == 0) {
                            ll_team_none.setVisibility(View.VISIBLE);
                            llTeam.setVisibility(View.GONE);
						} else {
                            ll_team_none.setVisibility(View.GONE);
							llTeam.setVisibility(View.VISIBLE);
						}
				} else {
					llTeam.setVisibility(View.GONE);
                    ll_team_none.setVisibility(View.GONE);
					ivShowTeam.setImageResource(R.drawable.arrow_down1);
				}
			}
		});

		ivShowService.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isShowService = !isShowService;
				if (isShowService) {
					ivShowService.setImageResource(R.drawable.arrow_up);
					// Rows come from setServiceList. With none yet, the empty placeholder shows.
					if (llService.getChildCount() == 0) {
                        ll_service_none.setVisibility(View.VISIBLE);
                        llService.setVisibility(View.GONE);
					} else {
                        ll_service_none.setVisibility(View.GONE);
						llService.setVisibility(View.VISIBLE);
					}
				} else {
					llService.setVisibility(View.GONE);
                    ll_service_none.setVisibility(View.GONE);
					ivShowService.setImageResource(R.drawable.arrow_down1);
				}
			}
		});
		rlChooseteam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Screens opened from sign history or my-doctor cannot change the team.
				if (whereFrom == SIGN_HISTORY_DETAIL || whereFrom == MY_DOCTOR) {
					return;
				}
				// A tap before any detail has loaded retries the load instead of opening the
				// picker.
				if (doctorDetailVo == null) {
					getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
					getDoctorDetailInfoTask.execute();
				} else {
					if (doctorDetailVo.getTeamInfo() != null
							&& doctorDetailVo.getTeamInfo().size() > 0) {
						ArrayList<String> content = new ArrayList<String>();
						final List<TeamInfoBean> offeredTeams = new ArrayList<TeamInfoBean>();
						// When scanning, only the teams led by the scanned doctor are offered. The
						// tag index given by showListDialog is then used against offeredTeams,
						// which keeps the same positions as content.
						if (!StringUtil.isEmpty(qrcode)) {
							for (TeamInfoBean teamInfoBean : doctorDetailVo
									.getTeamInfo()) {
								if (getDoctorIdWithQrCode().equals(teamInfoBean.getTeamLeaderId())) {
									content.add(teamInfoBean.getTeamName());
									offeredTeams.add(teamInfoBean);
								}
							}
						} else {
							for (TeamInfoBean teamInfoBean : doctorDetailVo
									.getTeamInfo()) {
								content.add(teamInfoBean.getTeamName());
								offeredTeams.add(teamInfoBean);
							}
						}
						showListDialog("切换团队", content, new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The tag holds the row position in content. Because offeredTeams
								// was filled in the same loop, that position picks the matching
								// team.
								int index = (Integer) v.getTag();
								currentTeam = offeredTeams.get(index);
								// Clearing team makes the next regular detail query send the newly
								// chosen team's id instead of the launch team's.
								team = null;
								// The phone row and team label update at once, before the
								// refreshed detail arrives.
								if (StringUtil.isEmpty(currentTeam.getPhoneNo())) {
									rlPhonenumber.setVisibility(View.GONE);
								} else {
									rlPhonenumber.setVisibility(View.VISIBLE);
									tvPhonenumber
											.setText(currentTeam.getPhoneNo());
								}
								tvCurrentteam
										.setText(currentTeam.getTeamName());
								// Scanned screens refresh through the scan-code detail query and
								// other screens through the regular one. Both call setData, which
								// keeps this currentTeam because it is already non-null.
								if (qrcode != null) {
									getScanDoctorDetailInfoTask = new GetScanDoctorDetailInfoTask();
									getScanDoctorDetailInfoTask.execute();
								} else {
									getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
									getDoctorDetailInfoTask.execute();
								}

							}
						});
					}
				}
			}
		});
		btn_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select();

			}
		});
	}

	/**
	 * Does nothing until a team has been resolved. Both paths first broadcast the team's
	 * organization.
	 */
	private void select() {
		if (currentTeam == null) {
			return;
		}
		OrganizationVo org = new OrganizationVo();
		org.setOrgId(currentTeam.getOrgId());
		org.setOrgName(currentTeam.getOrgName());
		Intent orgintent = new Intent();
		orgintent.setAction("com.dallavan.mhealthp.sign.chooseorg");
		orgintent.putExtra("org", org);
		sendBroadcast(orgintent);
		// Scan path: the team leader's id is passed as the doctor id, and this screen finishes
		// once the resident chooser starts.
		if (qrcode != null) {
			Intent intent1 = new Intent(baseContext, ChooseResidentActivity.class);
			intent1.putExtra("source", "intent.qrcode.sign");
			intent1.putExtra("doctorid", currentTeam.getTeamLeaderId());
			intent1.putExtra("orgid", currentTeam.getOrgId());
			intent1.putExtra("orgname", currentTeam.getOrgName());
			intent1.putExtra("doctorname", currentTeam.getTeamLeaderName());
			intent1.putExtra("teamid", currentTeam.getTeamId());
			intent1.putExtra("teamname", currentTeam.getTeamName());
			startActivity(intent1);
			finish();
		} else {
			// Non-scan path: the doctor's name and id come from the loaded detail, and the team id
			// is turned into a string by concatenation.
			Intent intent1 = new Intent("com.dallavan.mhealthp.sign.choosedoctor");
			intent1.putExtra("doctorname", doctorDetailVo.getDocInfo().getName());
			intent1.putExtra("teamname", currentTeam.getTeamName());
			intent1.putExtra("doctorid", doctorDetailVo.getDocInfo().getDoctorId());
			intent1.putExtra("teamid", "" + currentTeam.getTeamId());
			intent1.putExtra("orgid", currentTeam.getOrgId());
			intent1.putExtra("orgname", currentTeam.getOrgName());
			sendBroadcast(intent1);
			// After going back, any open hospital-chooser or doctor-chooser screen is finished as
			// well, so the user lands before the whole choosing flow.
			back();
			List<Activity> list = getAllActivity();
			for (Activity activity : list) {
				if (activityIsKindOfClazz(activity, ChooseSignHosActivity.class)
						|| activityIsKindOfClazz(activity, ChooseSignDocActivity.class)) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 显示医生二维码
	 */
	private void showQrcode() {
		// The dialog is sized to 85% of screen width, for example 918 px on a 1080 px screen.
		if (doctorDetailVo == null) {
			return;
		}
		dialog = new Dialog(baseContext, R.style.alertDialogTheme);
		View view = LayoutInflater.from(baseContext).inflate(
				R.layout.dialog_showqrcode, null);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				AppApplication.getWidthPixels() * 85 / 100,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view, para);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
		TextView tv_organization = (TextView) view.findViewById(R.id.tv_organization);
		RoundImageView riv_head = (RoundImageView) view.findViewById(R.id.riv_head);
		BitmapUtil.showNetWorkImage(baseContext, riv_head, "http://health-portal.example/hcn-web/upload/" +
				doctorDetailVo.getDocInfo().getAvatarFileId(),
				R.drawable.avatar_none_doctor);
		ImageView iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
		// The local variable shadows the qrcode field. The encoded text is a download-page address
		// that carries the first team's org id, the doctor id and a version parameter. Building it
		// assumes at least one team entry.
		String qrcode = "http://health-portal.example/hcn-web/appDownload.html?type=doctorQRCode&orgId="
				+ doctorDetailVo.getTeamInfo().get(0).getOrgId()
				+ "&doctorId=" + doctorDetailVo.getDocInfo().getDoctorId()
				+ "&qrVersion=1.0";
		try {
			// The address is URL-decoded, then drawn as a square code 80% of screen width (864 px
			// on a 1080 px screen). If generation throws, the stack trace is printed and the image
			// stays empty.
			iv_qrcode.setImageBitmap(GenerateBarcodes.Create2DCodeutf8(
					URLDecoder.decode(qrcode, "UTF-8"),
					AppApplication.getWidthPixels() * 80 / 100,
					AppApplication.getWidthPixels() * 80 / 100));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_name.setText(doctorDetailVo.getDocInfo().getName());
		tv_type.setText(DictionariesUtil.getDoctorType(doctorDetailVo.getDocInfo().getDocType()));
		tv_organization.setText(doctorDetailVo.getTeamInfo().get(0).getOrgName());
		// Each label is hidden when its text came back empty.
		if (TextUtils.isEmpty(tv_name.getText().toString())) {
			tv_name.setVisibility(View.GONE);
		} else {
			tv_name.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(tv_type.getText().toString())) {
			tv_type.setVisibility(View.GONE);
		} else {
			tv_type.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(tv_organization.getText().toString())) {
			tv_organization.setVisibility(View.GONE);
		} else {
			tv_organization.setVisibility(View.VISIBLE);
		}
		dialog.show();
	}

	/**
	 * Also called again by both detail tasks after each load. That rebinds the same fields and
	 * leaves earlier listeners in place.
	 */
	@Override
	public void findView() {
		findActionBar();
		tvPhonenumber = (TextView) findViewById(R.id.tv_phonenumber);
		rlPhonenumber = (RelativeLayout) findViewById(R.id.rl_phonenumber);
		rivHead = (RoundImageView) findViewById(R.id.riv_head);
		rlChooseteam = (RelativeLayout) findViewById(R.id.rl_chooseTeam);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvOrganization = (TextView) findViewById(R.id.tv_organization);
		tvSignnumber = (TextView) findViewById(R.id.tv_signNumber);
		tvCurrentteam = (TextView) findViewById(R.id.tv_currentTeam);
		tvSummary = (TextView) findViewById(R.id.tv_summary);
		tvTeam = (TextView) findViewById(R.id.tv_team);
		tvService = (TextView) findViewById(R.id.tv_service);
		llSummary = (LinearLayout) findViewById(R.id.ll_summary);
		llCertificate = (LinearLayout) findViewById(R.id.ll_certificate);
		llTeam = (LinearLayout) findViewById(R.id.ll_team);
		llService = (LinearLayout) findViewById(R.id.ll_service);
		ivShowSummary = (ImageView) findViewById(R.id.iv_showSummary);
		ivShowCertificate = (ImageView) findViewById(R.id.iv_showCertificate);
		ivShowTeam = (ImageView) findViewById(R.id.iv_showTeam);
		ivShowService = (ImageView) findViewById(R.id.iv_showService);
		ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
		tvCaptain = (TextView) findViewById(R.id.tv_captain);
        ll_service_none = (LinearLayout) findViewById(R.id.ll_service_none);
        ll_team_none = (LinearLayout) findViewById(R.id.ll_team_none);
		ll_showcertificate_none = (LinearLayout) findViewById(R.id.ll_showcertificate_none);
		ll_showsummary_none = (LinearLayout) findViewById(R.id.ll_showsummary_none);

		btn_select = (Button) findViewById(R.id.btn_select);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	/**
	 * Callers run this only after a successful load with non-null docInfo, so doctorDetailVo and
	 * its docInfo are dereferenced without checks.
	 */
	public void setData() {
		if (whereFrom == SIGN_HISTORY_DETAIL || whereFrom == MY_DOCTOR) {
			tvCurrentteam.setCompoundDrawables(null, null, null, null);
		}
		if (doctorDetailVo.getTeamInfo() != null
				&& doctorDetailVo.getTeamInfo().size() > 0) {
			// currentTeam is resolved only when none has been chosen. A launch team is matched by
			// comparing id strings (team id 12 becomes "12"), and if nothing matches, currentTeam
			// stays null. Without a launch team, the team the scanned doctor leads is used, and
			// otherwise the first team.
			if (currentTeam == null) {
				if (team != null) {
					for (TeamInfoBean teamInfoBean : doctorDetailVo.getTeamInfo()) {
						if (teamInfoBean.getTeamId().equals(team.getTeamId() + "")) {
							currentTeam = teamInfoBean;
							break;
						}
					}
				} else {
					if (!StringUtil.isEmpty(qrcode)) {
						String doctorId = getDoctorIdWithQrCode();
						for (TeamInfoBean teamInfoBean : doctorDetailVo
								.getTeamInfo()) {
							if (teamInfoBean.getTeamLeaderId().equals(doctorId)) {
								currentTeam = teamInfoBean;
								break;
							}
						}
					}
					if (currentTeam == null) {
						currentTeam = doctorDetailVo.getTeamInfo().get(0);
					}
				}
			}
			if (currentTeam != null) {
				if (StringUtil.isEmpty(currentTeam.getPhoneNo())) {
					rlPhonenumber.setVisibility(View.GONE);
				} else {
					rlPhonenumber.setVisibility(View.VISIBLE);
					tvPhonenumber.setText(currentTeam.getPhoneNo());
				}
				tvCurrentteam.setText(currentTeam.getTeamName());
			}
		}
		// The action-bar "选择" item is added only for non-scan, non-read-only screens, and it calls
		// the same select() as the bottom button.
		if (TextUtils.isEmpty(qrcode) && !isread) {
			actionBar.setRefreshTextView("选择", new DallavanActionBar.Action() {
				@Override
				public void performAction(View view) {
					select();
				}

				@Override
				public int getDrawable() {
					return 0;
				}
			});
		}
		// The captain label shows when the current team's leader id equals this doctor's id.
		if (currentTeam != null
				&& currentTeam.getTeamLeaderId() != null
				&& currentTeam.getTeamLeaderId().equals(
						doctorDetailVo.getDocInfo().getDoctorId())) {
			tvCaptain.setVisibility(View.VISIBLE);
		} else {
			tvCaptain.setVisibility(View.GONE);
		}
		// A doctor with no teams gets a notice dialog, and confirming it closes the screen.
		// Otherwise the organization and team labels take the current team's values.
		if (doctorDetailVo.getTeamInfo() == null
				|| doctorDetailVo.getTeamInfo().size() == 0) {
			showDialog(null, "该医生暂无权限签约居民", "确定", null,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					}, null);
		} else if (currentTeam != null) {
			tvOrganization.setText(currentTeam.getOrgName());
			tvTeam.setText(currentTeam.getTeamName());
		}
		// Falls back to the placeholder summary text when the introduction is empty.
		tvSummary
				.setText(StringUtil.isEmpty(doctorDetailVo.getDocInfo()
						.getIntroduce()) ? "暂无简介" : doctorDetailVo.getDocInfo()
						.getIntroduce());
		// The avatar loads only when a file id is present, using the default doctor avatar as the
		// fallback.
		if (doctorDetailVo.getDocInfo().getAvatarFileId() != null) {
			BitmapUtil.showNetWorkImage(baseContext, rivHead,
                    "http://health-portal.example/hcn-web/upload/" + doctorDetailVo.getDocInfo().getAvatarFileId(),
					R.drawable.avatar_none_doctor);
		}
		tvName.setText(doctorDetailVo.getDocInfo().getName());
		tvType.setText(DictionariesUtil.getDoctorType(doctorDetailVo.getDocInfo().getDocType()));
		tvSignnumber.setText(doctorDetailVo.getSignNum() + "");
        // Rebuilt on every load, with empty names skipped. For example, with only a back image the
        // list has one entry, and index 0 is the back image that iv_head shows.
        picStringList = new ArrayList<String>();
        if (!TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateHead())) {
            picStringList.add(doctorDetailVo.getDocInfo().getCertificateHead());
        }
        if (!TextUtils.isEmpty(doctorDetailVo.getDocInfo().getCertificateBack())) {
            picStringList.add(doctorDetailVo.getDocInfo().getCertificateBack());
        }
	}

	/**
	 * 设置团队成员展示
	 */
	private void setTeammenber(ArrayList<TeamMenberVo> list) {
		// Rows from any earlier load are removed, so a refresh after a team switch replaces the
		// list rather than appending to it.
		if (llTeam != null && llTeam.getChildCount() >= 0) {
			llTeam.removeAllViews();
		}
		for (TeamMenberVo teamMenberVo : list) {
			// Each member gets a fresh row that shows the avatar (default doctor avatar as
			// fallback), name, type label and introduction.
			View view = View.inflate(baseContext, R.layout.aaa_item_doctordetail_team, null);
			RoundImageView riv_head = (RoundImageView) view.findViewById(R.id.riv_head);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			BitmapUtil.showNetWorkImage(baseContext, riv_head,
                    "http://health-portal.example/hcn-web/upload/" + teamMenberVo.getAvatarFileId(),
					R.drawable.avatar_none_doctor);
			tv_name.setText(teamMenberVo.getName());
			tv_type.setText(DictionariesUtil.getDoctorType(teamMenberVo.getDocType()));
			tv_desc.setText(teamMenberVo.getIntroduce());
			llTeam.addView(view);
		}
	}

	/**
	 * 设置服务包列表展示
	 */
	private void setServiceList(ArrayList<ServicePackageBean> list) {
		// Old rows are removed first. Each package row opens ServiceDetailActivity with that
		// package passed as the "service" extra.
		llService.removeAllViews();
		for (final ServicePackageBean servicePackageBean : list) {
			View view = View.inflate(baseContext, R.layout.aaa_item_doctordetail_service, null);
			rivHead = (RoundImageView) view.findViewById(R.id.riv_head);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(servicePackageBean.getSpPackName());
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext,
							ServiceDetailActivity.class);
					intent.putExtra("service", servicePackageBean);
					startActivity(intent);
				}
			});
			llService.addView(view);
		}
	}

	/**
	 * Sends the current team id (or "0" when none) and the doctor id to the member query. On
	 * success the header shows the count, for example 3 members gives "团队成员(3)". The rows are
	 * built but the list is left hidden, and a failure shows a toast.
	 */
	private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... arg0) {
			List<Object> body = new ArrayList<>();
			if (currentTeam == null) {
				body.add("0");
			} else {
				body.add(currentTeam.getTeamId());
			}
			body.add(doctorDetailVo.getDocInfo().getDoctorId());
			return HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest", "fds.residentSignService", "querySignDoctor", body);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
			super.onPostExecute(result);
			// A statue of 1 with a non-null list is the success case that every task here checks.
			if (result.statue == 1 && result.list != null) {
				if (result.list.size() > 0) {
					tvTeam.setText("团队成员" + "(" + result.list.size() + ")");
					setTeammenber(result.list);
                    ll_team_none.setVisibility(View.GONE);
					llTeam.setVisibility(View.GONE);
				} else {
					tvTeam.setText("团队成员");
                    ll_team_none.setVisibility(View.VISIBLE);
					llTeam.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(baseContext, "查询团队信息失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	GetTeamInfoTask getTeamInfoTask;
	GetScanDoctorDetailInfoTask getScanDoctorDetailInfoTask;
	GetDoctorDetailInfoTask getDoctorDetailInfoTask;
	/**
	 * The team this screen shows, which select() and the member and service queries use. It stays
	 * non-null once setData or the dialog sets it.
	 */
	TeamInfoBean currentTeam;

	/**
	 * Reads the "doctorId" value from the scanned string through the project's key lookup helper.
	 */
	private String getDoctorIdWithQrCode() {
		return StringUtils.getValueByKey(qrcode, "doctorId");
	}

	/**
	 * Runs only after a team switch on a scanned screen. Its body sends the same constant first
	 * entry, the current team id or "0", and the doctor id by the docId, doctor, scanned-code
	 * precedence. It does not consult the launch team.
	 */
	private class GetScanDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<DoctorDetailVo> doInBackground(Void... arg0) {
			List<Object> body = new ArrayList<>();
			body.add("hcn.baoshihua");
			if (currentTeam != null) {
				body.add(currentTeam.getTeamId());
			} else {
				body.add("0");
			}
			if (!StringUtil.isEmpty(docId)) {
				body.add(docId);
			} else if (doctor != null) {
				body.add(doctor.getDocId());
			} else {
				body.add(getDoctorIdWithQrCode());
			}
			return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getScanCodeDoctorDetail", body);
		}

		@Override
		protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
			super.onPostExecute(result);
			if (result.statue == 1 && result.data != null) {
				doctorDetailVo = result.data;
				// Views are rebound before setData writes to them.
				findView();
				// A response without docInfo closes the screen and shows a toast. Otherwise
				// setData runs and the member and service queries start.
				if (result.data.getDocInfo() == null) {
					finish();
					Toast.makeText(baseContext, "获取医生出错了，请联系客服吧", Toast.LENGTH_SHORT).show();
				} else {
					setData();
					getTeamInfoTask = new GetTeamInfoTask();
					getTeamInfoTask.execute();
					getServiceInfoTask = new GetServiceInfoTask2();
					getServiceInfoTask.execute();
				}
			} else {
				result.showToast(baseContext);
			}
		}
	}


	/**
	 * Team id precedence is the launch team, then currentTeam, then "0". The service query starts
	 * only when setData resolved a current team, because that query reads its id.
	 */
	private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<DoctorDetailVo> doInBackground(Void... arg0) {
			List<Object> body = new ArrayList<>();
			body.add("hcn.baoshihua");
			if (team != null) {
				body.add(team.getTeamId());
			} else if (currentTeam != null) {
				body.add(currentTeam.getTeamId());
			} else {
				body.add("0");
			}
			if (!StringUtil.isEmpty(docId)) {
				body.add(docId);
			} else if (doctor != null) {
				body.add(doctor.getDocId());
			} else {
				body.add(getDoctorIdWithQrCode());
			}
			return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getDoctorDetail", body);

		}

		@Override
		protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
			super.onPostExecute(result);
			if (result.statue == 1 && result.data != null) {
				doctorDetailVo = result.data;
				findView();
				if (result.data.getDocInfo() == null) {
					finish();
					Toast.makeText(baseContext, "获取医生出错了，请联系客服吧", Toast.LENGTH_SHORT).show();
				} else {
					setData();
					getTeamInfoTask = new GetTeamInfoTask();
					getTeamInfoTask.execute();
					if (currentTeam != null) {
						getServiceInfoTask = new GetServiceInfoTask2();
						getServiceInfoTask.execute();
					}
				}
			} else {
				result.showToast(baseContext);
			}
		}
	}

	/**
	 * Lists service packages for the current team, sent as spId with a spType of 2. currentTeam
	 * must be non-null when it runs, since its id is read in the background.
	 */
	private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ArrayList<ServicePackageBean>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(Void... arg0) {
			List<Object> body = new ArrayList<>();

			HashMap<String, Object> mHashMap = new HashMap<>();
			mHashMap.put("spId", currentTeam.getTeamId());
			mHashMap.put("spType", 2);
			body.add(mHashMap);

			return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService", "spPackList",
					body);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> result) {
			super.onPostExecute(result);
			if (result.statue == 1 && result.list != null) {
				if (result.list.size() > 0) {
					// On success the header shows the count, for example 4 packages gives
					// "服务包(4)". An empty list resets the header and adds no rows.
					tvService.setText("服务包" + "(" + result.list.size()
							+ ")");
					setServiceList(result.list);
				} else {
					tvService.setText("服务包");
				}
			} else {
				result.showToast(baseContext);
			}
		}
	}

	GetServiceInfoTask2 getServiceInfoTask;


    /**
     * Opens a full-screen dialog with a square banner as wide as the screen, closed by the shut
     * button or a touch outside.
     */
    private void previewPic(List<String> picStringList, Integer position) {
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(
                R.layout.dialog_previewpic, null);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, para);
        List<Integer> drawableIds = new ArrayList<Integer>();
        drawableIds.add(R.drawable.id);
        drawableIds.add(R.drawable.id);
        drawableIds.add(R.drawable.id);
        convenientBanner = (ConvenientBanner) viewDialog.findViewById(R.id.cb_convenientBanner);//广告栏

        //动态设置广告栏大小,控制图片展示大小
        ViewGroup.LayoutParams ps = convenientBanner.getLayoutParams();
        ps.width = getResources().getDisplayMetrics().widthPixels;//宽度为屏宽
        ps.height = ps.width;
        convenientBanner.setLayoutParams(ps);

        viewDialog.findViewById(R.id.iv_shutup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        initNetworkBanner(picStringList, position);
        builder.setCanceledOnTouchOutside(true);

        // The banner's pages are removed on dismiss, so each preview starts from an empty banner.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                convenientBanner.removeAllViews();
            }
        });

    }

    /**
     * A single image gets no page indicator. Several images get centered dots. The banner then
     * jumps to the tapped position, which must be a valid index into the list.
     */
    private void initNetworkBanner(List<String> picStringList, Integer position) {
        if (picStringList.size() == 1) {
            convenientBanner.setPages(new CBViewHolderCreator<ZoomLocalImageHolderView>() {
                @Override
                public ZoomLocalImageHolderView createHolder() {
                    return new ZoomLocalImageHolderView();
                }
            }, picStringList);
        } else {
            convenientBanner.setPages(new CBViewHolderCreator<ZoomLocalImageHolderView>() {
                @Override
                public ZoomLocalImageHolderView createHolder() {
                    return new ZoomLocalImageHolderView();
                }
            }, picStringList)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}) //自定义导航小圆点
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL); //导航小圆点的位置  居中
        }
        convenientBanner.setcurrentitem(position);
    }


    private ConvenientBanner convenientBanner;//证件图片预览轮播

	/**
	 * Holds the activity explicitly, being a static nested class. A tap asks for confirmation, and
	 * the confirm action is handed to DoctorDetailCallPermissionListener along with this listener.
	 */
	static class CallClickListener implements View.OnClickListener {
		final DoctorDetailActivity activity;

		CallClickListener(DoctorDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showDialog(null, "确定拨打该电话吗?", "确定","取消", new DoctorDetailCallPermissionListener(this), null);
		}
	}
}
