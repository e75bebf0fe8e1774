/*
 * Retrofit interface for the device endpoints: firmware metadata by device type, PUT uploads of
 * device info and per-address debug info, and a raw firmware download.
 */
package cn.belvatix.android.thermometer.device.network;

import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.FirmwareInfo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

interface DeviceR2API {
    @GET("firmware/{device_type}")
    Call<FirmwareInfo> getFirmwareInfo(@Path("device_type") int deviceType,
                                       @Query("firmware_type") int firmwareType,
                                       @Query("language") int language);

    @PUT("device")
    Call<Void> uploadDeviceInfo(@Body DeviceInfo deviceInfo);

    @PUT("device/{address}/debug")
    Call<Void> uploadDeviceDebugInfo(@Path("address") String address, @Body DeviceDebugInfo deviceInfo);

    @GET
    Call<ResponseBody> getFirmware(@Url String url);
}
