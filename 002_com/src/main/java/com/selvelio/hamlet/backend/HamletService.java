/*
 * Retrofit interface declaring the backend calls for update lookup, installation reporting and
 * activation. Each call sends a client token in the X-Client-Token-Secret header, with the
 * remaining values filling the path segments or forming the JSON body.
 */
package com.selvelio.hamlet.backend;

import com.selvelio.hamlet.backend.model.Activation;
import com.selvelio.hamlet.backend.model.RecentlyUpdated;
import com.selvelio.hamlet.backend.model.Update;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface HamletService {

    /**
     * Interface fields are implicitly public static final, so this seven-element array is a shared
     * constant reference that none of the declared calls reads.
     */
    static long[] hashSeeds = new long[]{
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
    };

    /**
     * Synchronous: Retrofit returns the parsed Update or throws RetrofitError, and
     * AppUpdaterIntentService reads the 406 status from that error; the caller passes the device
     * hwId as uuid.
     */
    @GET("/releases/{uuid}/{appHash}/{appVersionCode}/update/info")
    Update getUpdate(
            @Header("X-Client-Token-Secret") String clientToken,
            @Path("appHash") String appHash,
            @Path("appVersionCode") int appVersionCode,
            @Path("uuid") String uuid
    );

    /**
     * The trailing Callback makes this asynchronous, so it returns at once and reports success or
     * failure through the callback.
     */
    @PUT("/installations/by-uuid/{uuid}")
    void putRecentlyUpdated(
            @Header("X-Client-Token-Secret") String clientToken,
            @Path("uuid") String uuid,
            @Body RecentlyUpdated recentlyUpdated,
            Callback<Void> callback);


    /**
     * Returns the raw Response, leaving status and body parsing to the caller.
     */
    @POST("/installations/{appHash}/{productDetailsId}/{installerCode}/activate")
    public Response postActivation(
            @Header("X-Client-Token-Secret") String clientToken,
            @Path("appHash") String appHash,
            @Path("productDetailsId") String productDetailsId,
            @Path("installerCode") String installerCode,
            @Body Activation body);
}
