/*
 * Retrofit description of the temperature REST endpoints, one method per request. Each @Path value
 * is put into its placeholder in the URL, each @Body object is serialized as the request body, and
 * @Query adds a URL parameter. TemperatureRestServerImpl picks a method here by its name and
 * passes arguments in the same order, with the signed-in user's id always first.
 */
package cn.belvatix.android.thermometer.temperature.network;

import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.TemperatureHabit;
import cn.belvatix.be.model.TemperatureReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface TemperatureR2API {

    /**
     * Sends the whole list in one PUT so that it is filed under the given family member.
     */
    @PUT("temperature/{user_id}/{familyMember_id}/family_member")
    Call<Void> changeFamilyId(@Path("user_id") int userId, @Path("familyMember_id") int familyMemberId, @Body List<Temperature> temperatures);

    @GET("temperature/{user_id}/{familyMember_id}/habit/{timestamp}/{interval}")
    Call<TemperatureHabit> getHabit(@Path("user_id") int userId, @Path("familyMember_id") int familyMemberId, @Path("timestamp") int timestamp, @Path("interval") int interval);

    /**
     * The timestamp appears both in the path and inside the uploaded Temperature body.
     */
    @POST("temperature/{user_id}/{family_member_id}/{timestamp}")
    Call<Void> uploadTemperature(@Path("user_id") int userId, @Path("family_member_id") int familyMemberId, @Path("timestamp") int timestamp, @Body Temperature temperature);

    /**
     * type is not part of the path; Retrofit sends it as ?type=.
     */
    @GET("temperature/{user_id}/{family_member_id}/{timestamp}/report/{interval}")
    Call<TemperatureReport> getTemperatureReport(@Path("user_id") int userId, @Path("family_member_id") int familyMemberId, @Path("timestamp") int timestamp,
                                                 @Path("interval") int interval,@Query("type")int type);

    /**
     * Report for all of the user's family members, so unlike getTemperatureReport it takes no
     * member id.
     */
    @GET("temperature/{user_id}/all_members/{timestamp}/report/{interval}")
    Call<TemperatureReport> getAllReport (
            @Path("user_id") int userId,
            @Path("timestamp") int timestamp,
            @Path("interval") int interval
    );
}
