/*
 * Carries out the temperature requests by naming a TemperatureR2API method to the inherited
 * generator, along with the argument list that method expects. It reads the current user id from
 * AuthorizationManager so callers never pass it. Every method follows the same steps: build the
 * call, enqueue it so the result arrives through the callback, and return the ICall. Any Throwable
 * raised while building or enqueuing is logged and swallowed, and the method then returns whatever
 * call was built, which is null if building failed.
 */
package cn.belvatix.android.thermometer.temperature.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.TemperatureHabit;
import cn.belvatix.be.model.TemperatureReport;

import com.orhanobut.logger.Logger;

import java.util.List;

public class TemperatureRestServerImpl extends BaseRestServer implements ITemperatureRestServer {

    @Override
    public ICall uploadTemperature(Context c, int familyMemberId, Temperature temperature, ICallback<Void> callback) {
        ICall call = null;
        try {
            call = generator.generateCall(c, TemperatureR2API.class, RestServerAPI.HOST, "uploadTemperature",
                    AuthorizationManager.getInstance(c).getUserId(), familyMemberId, temperature.getTimestamp(), temperature);
            if (callback != null) {
                call.enqueue(callback);
            }
        } catch (Throwable e) {
            Logger.e(e, "uploadTemperature error");
        }
        return call;
    }

    @Override
    public ICall getTemperatureReport(Context c, int familyMemberId, int timestamp, int interval, int type, ICallback<TemperatureReport> callback) {
        ICall call = null;
        try {
            call = generator.generateCall(c, TemperatureR2API.class, RestServerAPI.HOST, "getTemperatureReport",
                    AuthorizationManager.getInstance(c).getUserId(), familyMemberId, timestamp, interval, type);

            call.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getTemperatureReport error");
        }
        return call;
    }

    @Override
    public ICall getAllReport(Context c, int timestamp, int interval, ICallback<TemperatureReport> callback) {
        ICall call = null;
        try {
            call = generator.generateCall(c, TemperatureR2API.class, RestServerAPI.HOST, "getAllReport",
                    AuthorizationManager.getInstance(c).getUserId(), timestamp, interval);
            call.enqueue(callback);
        } catch (Throwable e) {
            // The log text is the same as getTemperatureReport's, so a failure here is logged
            // under that name.
            Logger.e(e, "getTemperatureReport error");
        }
        return call;
    }

    @Override
    public ICall changeFamilyId(Context c, int familyMemberId, List<Temperature> temperatures, ICallback<Void> callback) {
        ICall call = null;
        try {
            call = generator.generateCall(c, TemperatureR2API.class, RestServerAPI.HOST, "changeFamilyId",
                    AuthorizationManager.getInstance(c).getUserId(), familyMemberId, temperatures);
            call.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "changeFamilyId error");
        }
        return call;
    }

    @Override
    public ICall getHabit(Context c, int familyMemberId, int timestamp, int offset, ICallback<TemperatureHabit> callback) {
        ICall call = null;
        try {
            call = generator.generateCall(c, TemperatureR2API.class, RestServerAPI.HOST, "getHabit",
                    AuthorizationManager.getInstance(c).getUserId(), familyMemberId, timestamp, offset);
            call.enqueue(callback);
        } catch (Throwable e) {
            // Only the message is logged here; unlike the other methods, the exception is not
            // passed to Logger.
            Logger.e("getHabit error");
        }
        return call;
    }

}
