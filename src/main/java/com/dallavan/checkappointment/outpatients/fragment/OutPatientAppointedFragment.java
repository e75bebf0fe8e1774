/*
 * Lists the patient's outpatient check appointments as cards and lets the patient pay for, cancel,
 * reschedule or check in to each one. loadData fetches the appointments into mList and records the
 * load time. For each row already marked as checked in, it also requests queue details through
 * getSignQuenceInfo, whose replies fill mSignQueueVoArray and refresh the adapter. The adapter's
 * convert binds each row, starts a one-second countdown for unpaid rows, and attaches click
 * handlers that store the chosen row in mSelectedAppointVo before opening the cancel or reschedule
 * screen or calling singInAppointment. A successful payment, a successful check-in or an
 * OUTPATIENT GoToAppointmentEvent reloads the list, and each reload first disposes the running
 * countdowns.
 */
package com.dallavan.checkappointment.outpatients.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.callback.pay.PayResultCallback;
import com.dallavan.checkappointment.common.CancelAppointActivity;
import com.dallavan.checkappointment.common.PrepareReAppointActivity;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.model.SignQueueVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.http.exception.ExceptionEnginer;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.checkcommon.adapter.ViewHolder;
import com.dallavan.checkcommon.fragment.MyBaseLazyLoadFragment;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.HttpBaseResultVo;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.DateUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.checkcommon.utils.ZXingUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OutPatientAppointedFragment extends MyBaseLazyLoadFragment {

    /**
     * Backing list handed to the adapter; loadData replaces its contents in place so the adapter
     * keeps the same reference.
     */
    List<PatientAppointmentVo> mList = new ArrayList<>();
    private CommonAdapter<PatientAppointmentVo> mAdapter;

    /**
     * Row chosen by the last cancel, change or check-in click; gotoCancelAppointment and
     * gotoPrepareAppointment send it as the "appointmentItem" extra, so it must be set before they
     * run.
     */
    PatientAppointmentVo mSelectedAppointVo;
    /**
     * Limits read once in initData from Const.systemConfigMap and parsed with Long.parseLong on
     * each click. The cancel and change limits are compared with whole hours until the
     * appointment, the check-in time limit with whole minutes, and the distance limit with the
     * location listener's result. A mSignType of "2" is the only value that shows the check-in
     * button.
     */
    String mCancelAppointTimeLimit;
    String mChangeAppointTimeLimit;
    String mSignType;
    String mSignTimeLimit;
    String mSignDistanceLimit;
    private boolean hasSignedAppointment;
    /**
     * Queue details keyed by list position; loadData puts an empty SignQueueVo at every position
     * so convert can read one before any reply arrives, and getSignQuenceInfo replaces it.
     */
    SparseArray<SignQueueVo> mSignQueueVoArray = new SparseArray<>();

    /**
     * Every countdown started since the last load, so loadData can dispose them all at once.
     */
    ArrayList<Disposable> timers = new ArrayList<>(1);
    /** Countdown currently writing into each row holder. */
    Map<ViewHolder, Disposable> holderTimers = new HashMap<>();
    /** Elapsed realtime when the list was last loaded; remaining seconds count from it. */
    long mLoadTime;

    /**
     * Opts the fragment into EventBus so onRefreshEvent can receive GoToAppointmentEvent posts.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_patients_appoint;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mCancelAppointTimeLimit = Const.systemConfigMap.get("EA_cxl_appt_ddl");
        mChangeAppointTimeLimit = Const.systemConfigMap.get("EA_reappt_adv_lim");
        mSignType = Const.systemConfigMap.get("EA_checkin_type");
        mSignTimeLimit = Const.systemConfigMap.get("EA_checkin_adv_lim");
        mSignDistanceLimit = Const.systemConfigMap.get("EA_checkin_dist");
        // The adapter is built only when recyclerView is present; otherwise mAdapter stays null.
        if (recyclerView != null) {
            mAdapter = new CommonAdapter<PatientAppointmentVo>(mContext, R.layout.recycle_item_patients_appointed, mList) {

                @Override
                protected void convert(ViewHolder holder, PatientAppointmentVo patientAppointedVo, int position) {
                    // A recycled holder may still carry a countdown from the row it showed before;
                    // disposing it here stops two timers from writing alternating values into the
                    // same pay_state_tv.
                    Disposable oldTimer = holderTimers.remove(holder);
                    if (oldTimer != null) {
                        oldTimer.dispose();
                        timers.remove(oldTimer);
                    }
                    // The barcode encodes the request number without its first two characters,
                    // while the text line below shows it in full.
                    String checkRequestNo = patientAppointedVo.getCheckRequestNumber().substring(2);
                    Bitmap bitmap = ZXingUtil.getBarCodeWithoutPadding(mContext, checkRequestNo, R.dimen.dp_330, R.dimen.dp_330, R.dimen.dp_55);
                    Spanned requestNo = Html.fromHtml(String.format(getString(R.string.request_no), patientAppointedVo.getCheckRequestNumber()));
                    Spanned patientInfo = Html.fromHtml(String.format(getString(R.string.patient_infos), patientAppointedVo.getPatientName(), patientAppointedVo.getPatientSex(), patientAppointedVo.getPatientAge()));
                    Spanned appointmentItem = Html.fromHtml(String.format(getString(R.string.appointment_item), patientAppointedVo.getCheckItemName()));
                    Spanned appointmentTime = Html.fromHtml(String.format(getString(R.string.appointment_time), patientAppointedVo.getTimePeriod()));
                    Spanned checkAddress = Html.fromHtml(String.format(getString(R.string.check_address), patientAppointedVo.getCheckAddress()));
                    Spanned notes = Html.fromHtml(String.format(getString(R.string.notes), patientAppointedVo.getMattersNeedingAttention()));
                    holder.setImageBitmap(R.id.check_request_no_iv, bitmap)
                            .setText(R.id.appointment_request_no_tv, requestNo)
                            .setText(R.id.patient_info_tv, patientInfo)
                            .setText(R.id.appointment_item_tv, appointmentItem)
                            .setText(R.id.appointment_time_tv, appointmentTime)
                            .setText(R.id.check_address_tv, checkAddress)
                            .setVisible(R.id.sign_sequence_no_ll, patientAppointedVo.getSignInSign() == 1)
                            .setText(R.id.note_tv, notes);
                    // A checked-in row whose queue reply has a serial number shows the current and
                    // own queue numbers and hides the buttons. Otherwise, including a checked-in
                    // row whose reply has not come yet, the buttons are shown. Pay is visible only
                    // when getFeeStatus() is 0, change only when it is 1, and check-in only when
                    // it is 1 and mSignType is "2".
                    if (patientAppointedVo.getSignInSign() == 1 && mSignQueueVoArray.get(position).getSerialNumber() != null) {
                        Spanned signCurrentNo = Html.fromHtml(String.format(getString(R.string.sign_current_no), mSignQueueVoArray.get(position).getCurrentNumber()));
                        Spanned signSequenceNo = Html.fromHtml(String.format(getString(R.string.sign_sequence_no), mSignQueueVoArray.get(position).getSerialNumber()));
                        holder.setText(R.id.sign_current_no_tv, signCurrentNo)
                                .setText(R.id.sign_sequence_no_tv, signSequenceNo)
                                .setVisible(R.id.buttons, false);
                    } else {
                        holder.setVisible(R.id.appointment_pay_tv, patientAppointedVo.getFeeStatus() == 0)
                                .setVisible(R.id.appointment_sign_tv, !TextUtils.isEmpty(mSignType) && mSignType.equals("2") && (patientAppointedVo.getFeeStatus() == 1))
                                .setVisible(R.id.appointment_change_tv, patientAppointedVo.getFeeStatus() == 1)
                                .setVisible(R.id.appointment_cancel_tv, true)
                                .setVisible(R.id.buttons, true);
                    }
                    // Paid rows (fee status 1) just read "已支付" (paid); every other status gets a
                    // pay handler and a countdown.
                    if (patientAppointedVo.getFeeStatus() == 1) {
                        holder.setText(R.id.pay_state_tv, "已支付");
                    } else {
                        // Payment is handed to the configured pay listener; only a true result
                        // reloads the list, which restarts the countdowns from fresh server
                        // values.
                        holder.setOnClickListener(R.id.appointment_pay_tv, view -> {
                            CheckAppointConfig.getInstance().getOnPayListener().onPay(new PayResultCallback() {
                                @Override
                                public void onPayResult(boolean result) {
                                    if (result) {
                                        loadData();
                                    }
                                }
                            });
                        });
                        // Seconds left before the server cancels an unpaid appointment. Unboxed
                        // below, so a null value throws.
                        Long outTimeSeconds = patientAppointedVo.getAutomaticCancellationRemainingSeconds();
                        // Subtracts the whole seconds elapsed since the list loaded, so a row
                        // rebound later continues the same countdown. For example, 900 seconds
                        // from the server and 125,400 ms since loading gives 900 - 125 = 775.
                        long leftSeconds = outTimeSeconds - (SystemClock.elapsedRealtime() - mLoadTime) / 1000;
                        // Zero or less means the time is already up, so the row is marked "支付超时"
                        // (payment timed out) and its buttons are hidden without starting a timer.
                        if (leftSeconds > 0) {
                            // Count down the remaining payment time once per second
                            Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .map(new Function<Long, Integer>() {
                                        @Override
                                        public Integer apply(Long aLong) throws Exception {
                                            // Interval emits 0 at once, then 1, 2 and so on;
                                            // mapping tick n to leftSeconds - n and taking
                                            // leftSeconds + 1 items counts down to exactly 0 and
                                            // then completes. For example, 775 yields 775, 774 and
                                            // so on down to 0.
                                            return (int) leftSeconds - aLong.intValue();
                                        }
                                    })
                                    .take(leftSeconds + 1)
                                    .compose(RxUtil.applyLifecycleSchedulers(OutPatientAppointedFragment.this, FragmentEvent.DESTROY))
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            // Quotient and remainder are both zero only when the
                                            // value is 0, the final tick, which marks the row as
                                            // timed out and hides its buttons.
                                            if ((integer / 60) == 0 && (integer % 60) == 0) {
                                                holder.setText(R.id.pay_state_tv, "支付超时");
                                                holder.setVisible(R.id.buttons, false);
                                            } else {
                                                // Builds "剩余MM分SS秒" (minutes and seconds remaining),
                                                // padding each part below 10 with a zero: 775 gives
                                                // 剩余12分55秒 and 65 gives 剩余01分05秒. Minute counts of
                                                // 100 or more print with three digits.
                                                StringBuilder payStateString = new StringBuilder("剩余");
                                                if ((integer / 60) < 10) {
                                                    payStateString.append(0);
                                                    payStateString.append(integer / 60);
                                                } else {
                                                    payStateString.append(integer / 60);
                                                }
                                                payStateString.append("分");
                                                if ((integer % 60) < 10) {
                                                    payStateString.append(0);
                                                    payStateString.append(integer % 60);
                                                } else {
                                                    payStateString.append(integer % 60);
                                                }
                                                payStateString.append("秒");
                                                holder.setText(R.id.pay_state_tv, payStateString.toString());
                                            }
                                        }
                                    });
                            // Registered in both collections: timers for the bulk disposal in
                            // loadData, and holderTimers for the per-holder disposal at the next
                            // bind.
                            timers.add(disposable);
                            holderTimers.put(holder, disposable);
                        } else {
                            holder.setText(R.id.pay_state_tv, "支付超时");
                            holder.setVisible(R.id.buttons, false);
                        }
                    }
                    holder.setOnClickListener(R.id.appointment_cancel_tv, view -> {
                        // Uses the gap DateUtil.getTimeGap reports for the appointment time, or 0
                        // when no time is set. Integer division truncates, so 7,500,000 ms counts
                        // as 2 hours and passes a limit of 2 but not 3.
                        long millisecond = TextUtils.isEmpty(patientAppointedVo.getAppointmentDateTime()) ? 0 : DateUtil.getTimeGap(patientAppointedVo.getAppointmentDateTime());
                        long hour = millisecond / 3600000L;
                        // The row is looked up by the holder's adapter position at click time
                        // rather than the position captured at bind time.
                        mSelectedAppointVo = mList.get(holder.getAdapterPosition());
                        if (hour >= Long.parseLong(mCancelAppointTimeLimit)) {
                            gotoCancelAppointment();
                        } else {
                            ToastUtil.showShort("距检查时间" + mCancelAppointTimeLimit + "小时内的预约不可取消");
                        }
                    }).setOnClickListener(R.id.appointment_sign_tv, view -> {
                        // The hospital coordinates from the configured org info are passed to the
                        // location distance listener in the check below.
                        double longitude = CheckAppointConfig.getOrgInfo().getLongitude();
                        double latitude = CheckAppointConfig.getOrgInfo().getLatitude();
                        // Unlike the cancel and change handlers, this one selects the row by the
                        // position captured when the row was bound.
                        mSelectedAppointVo = mList.get(position);
                        long millisecond = TextUtils.isEmpty(patientAppointedVo.getAppointmentDateTime()) ? 0 : DateUtil.getTimeGap(patientAppointedVo.getAppointmentDateTime());
                        long minute = millisecond / (60 * 1000);
                        // Time is checked before distance. With a limit of 30, an appointment 45
                        // minutes away is refused as too early, while 30 or fewer minutes passes.
                        // The listener's distance must then not exceed the distance limit, or the
                        // toast asks the patient to come within that many meters.
                        if (Long.parseLong(mSignTimeLimit) < minute) {
                            ToastUtil.showShort("预约检查时间前" + mSignTimeLimit + "分钟内才可以签到");
                        } else if (Long.parseLong(mSignDistanceLimit) < CheckAppointConfig.getInstance().getOnLocationDistanceListener().onLocationDistance(latitude, longitude)) {
                            ToastUtil.showShort("距离医院" + mSignDistanceLimit + "米内才可以签到");
                        } else {
                            singInAppointment(mSelectedAppointVo.getAppointmentRecordId());
                        }
                    }).setOnClickListener(R.id.appointment_change_tv, view -> {
                        long millisecond = TextUtils.isEmpty(patientAppointedVo.getAppointmentDateTime()) ? 0 : DateUtil.getTimeGap(patientAppointedVo.getAppointmentDateTime());
                        long hour = millisecond / 3600000L;
                        mSelectedAppointVo = mList.get(holder.getAdapterPosition());
                        // Same whole-hour rule as cancel but against the change limit; passing it
                        // opens the reschedule screen.
                        if (hour >= Long.parseLong(mChangeAppointTimeLimit)) {
                            gotoPrepareAppointment();
                        } else {
                            ToastUtil.showShort("距检查时间" + mChangeAppointTimeLimit + "小时内的预约不可更改");
                        }
                    });
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void loadData() {
        // Stops every running countdown before the request, since a successful response resets
        // mLoadTime and the rows rebind with fresh remaining seconds.
        for (Disposable disposable : timers) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        timers.clear();
        holderTimers.clear();
        // Reset so that a reload with no checked-in rows falls back to the immediate adapter
        // refresh.
        hasSignedAppointment = false;
        // The URL depends on the user type: HWLYY uses a path naming the method, and every other
        // type posts to "*.jsonRequest" with the service and method named in the X-Service
        // headers.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getCheckAppointmentItem")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/getCheckAppointmentItem" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("patientType", 1)
                .addParam("patientIdentityCardType", CheckAppointConfig.getPatientInfoVo().getPatientIdCardType())
                .addParam("patientIdentityCardNumber", CheckAppointConfig.getPatientInfoVo().getPatientIdCardNumber())
                .addParam("appointmentSign", 3)
                .addParam("emergency", 0)
                .post(new ResultConverter<List<PatientAppointmentVo>>() {
                })
                .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<PatientAppointmentVo>>() {
                    @Override
                    protected void onSuccess(List<PatientAppointmentVo> patientAppointedVos) {
                        // A null or empty list shows the empty state and leaves mList and the
                        // adapter untouched.
                        if (patientAppointedVos != null && patientAppointedVos.size() > 0) {
                            restoreView();
                            mList.clear();
                            mList.addAll(patientAppointedVos);
                            // Taken right after the list is stored, so countdowns measure elapsed
                            // time from this response.
                            mLoadTime = SystemClock.elapsedRealtime();
                            // Each position gets a fresh empty SignQueueVo, and rows whose
                            // getSignInSign() is 1 also start a queue request tagged with their
                            // position.
                            for (int i = 0; i < mList.size(); ++i) {
                                mSignQueueVoArray.put(i, new SignQueueVo());
                                if (mList.get(i).getSignInSign() == 1) {
                                    hasSignedAppointment = true;
                                    getSignQuenceInfo(mList.get(i).getAppointmentRecordId(), i);
                                }
                            }
                            // While any queue request is pending, the refresh is left to its
                            // callbacks, each of which notifies the adapter; a list with three
                            // checked-in rows therefore refreshes three times.
                            if (!hasSignedAppointment) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showError();
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }


    /**
     * Fetches queue details for one appointment and stores them at the given list position. A null
     * reply is stored as an empty SignQueueVo, so convert still finds an entry there.
     */
    public void getSignQuenceInfo(String appointmentRecordId, int position) {
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getQueueInfo")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/getQueueInfo" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", appointmentRecordId)
                .post(new ResultConverter<SignQueueVo>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<SignQueueVo>() {
                    @Override
                    protected void onSuccess(SignQueueVo signQueueVo) {
                        if (signQueueVo != null) {
                            mSignQueueVoArray.put(position, signQueueVo);
                        } else {
                            mSignQueueVoArray.put(position, new SignQueueVo());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                        // The adapter is refreshed on error too, because loadData skipped its own
                        // refresh when a checked-in row existed; this shows the new list even if
                        // every queue request fails.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Posts the check-in and parses the raw string response with fastjson. Code 1 or 200 counts as
     * success and reloads the list, any other code shows the server message, and a null parse
     * shows a generic error toast. Request failures are turned into a message by ExceptionEnginer.
     */
    final void singInAppointment(String appointmentRecordId) {
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "appointReport")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/signIn" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", appointmentRecordId)
                .post()
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        HttpBaseResultVo httpBaseResultVo = JSON.parseObject(result, HttpBaseResultVo.class);
                        if (httpBaseResultVo != null) {
                            if ((httpBaseResultVo.code == 1) || httpBaseResultVo.code == 200) {
                                ToastUtil.showShort("签到成功");
                                loadData();
                            } else {
                                ToastUtil.showShort(httpBaseResultVo.message);
                            }
                        } else {
                            ToastUtil.showShort("返回结果有误");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort(ExceptionEnginer.handleException(throwable).getMessage());
                    }
                });
    }

    /**
     * Opens CancelAppointActivity for mSelectedAppointVo with the "isCancleAppoint" flag set.
     */
    final void gotoCancelAppointment() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CancelAppointActivity.class);
        intent.putExtra("appointmentItem", mSelectedAppointVo)
                .putExtra("isCancleAppoint", true);
        startActivity(intent);
    }

    /**
     * Opens PrepareReAppointActivity for mSelectedAppointVo with the "isReAppoint" flag set.
     */
    final void gotoPrepareAppointment() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PrepareReAppointActivity.class);
        intent.putExtra("appointmentItem", mSelectedAppointVo)
                .putExtra("isReAppoint", true);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread; only the OUTPATIENT event reloads the list, and other event
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(GoToAppointmentEvent event) {
        if (event == GoToAppointmentEvent.OUTPATIENT) {
            loadData();
        }
    }
}
