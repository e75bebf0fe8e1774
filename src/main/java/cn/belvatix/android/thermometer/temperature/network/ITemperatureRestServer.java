/*
 * Declares the temperature network operations the app calls, each taking a Context and an
 * ICallback for the server's reply and returning an ICall handle. TemperatureRestServerImpl fills
 * these in by building requests against TemperatureR2API.
 */
package cn.belvatix.android.thermometer.temperature.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.TemperatureHabit;
import cn.belvatix.be.model.TemperatureReport;

import java.util.List;

public interface ITemperatureRestServer {

     ICall changeFamilyId(Context c, int familyMemberId, List<Temperature> temperatures, ICallback<Void> callback);

     /**
      * The offset argument is sent as the interval path segment of the habit URL.
      */
     ICall getHabit(Context c, final int familyMemberId, int timestamp, int offset, ICallback<TemperatureHabit> callback);

     ICall uploadTemperature(Context c, final int familyMemberId, Temperature temperature, ICallback<Void> callback);

     /**
      * In the implementation these last two ints are named interval and type, and they become the
      * interval path segment and the type query parameter.
      */
     ICall getTemperatureReport(Context c, final int familyMemberId, final int timestamp,
                                                   int timeOffset, int isCal, ICallback<TemperatureReport> callback);

     ICall getAllReport(final Context c, final int timestamp, final int timeOffset, ICallback<TemperatureReport> callback) ;
}
