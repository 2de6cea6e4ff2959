/*
 * Declares the form-encoded POST calls to the server, one method per endpoint path, with each
 * @Field naming the form key that carries its argument. Each method yields a Call typed to that
 * endpoint's response model; for example, getUniversalKey gives Call<GetUniversalKeyResponse>.
 * Apart from checkAuthorizeFlag, every call carries appKey and token, and all but the two
 * beRoomManager calls also send currentTime.
 */
package com.brarolia.library.http;

import com.brarolia.library.http.model.AddAdministratorResponse;
import com.brarolia.library.http.model.AddAdministratorSunProtocolResponse;
import com.brarolia.library.http.model.GetBindFactoryKeyResponse;
import com.brarolia.library.http.model.GetCardReaderModeKeyResponse;
import com.brarolia.library.http.model.GetCardReaderPublicKeyResponse;
import com.brarolia.library.http.model.GetEntranceGuardCardIDResponse;
import com.brarolia.library.http.model.GetManyEntranceUniqueIdResponse;
import com.brarolia.library.http.model.GetRoomIdByCipherIdResponse;
import com.brarolia.library.http.model.GetUniversalKeyResponse;
import com.brarolia.library.http.model.UnauthorizedLoginResponse;
import com.brarolia.library.i.Call;
import com.brarolia.library.i.b.Field;
import com.brarolia.library.i.b.FormUrlEncoded;
import com.brarolia.library.i.b.POST;

/**
 * Every method returns a Call, which is sent through its enqueue(callback). Keep the quoted
 * spellings such as "chiperID" as written, even where the Java parameter name differs.
 */
public interface ApiService {
    /**
     * Takes no room or lock argument, only appKey, token and currentTime.
     */
    @FormUrlEncoded
    @POST("EntranceGuard/getEntranceGuardCardIDAsChiperID")
    Call<GetEntranceGuardCardIDResponse>
    getEntranceGuardCardId(
            @Field("appKey") String appKey,
            @Field("token") String token,
            @Field("currentTime") long currentTime);

    /**
     * Sends openId and sign in place of the token and currentTime that the other calls carry.
     */
    @FormUrlEncoded
    @POST("Token/authorizeFlag")
    Call<UnauthorizedLoginResponse>
    checkAuthorizeFlag(
            @Field("appKey") String appKey,
            @Field("openId") String openId,
            @Field("sign") String sign);

    /**
     * The chiperId argument fills the chiperID form field and is sent alongside the usual appKey,
     * token and currentTime.
     */
    @FormUrlEncoded
    @POST("Room/getRoomByChiper")
    Call<GetRoomIdByCipherIdResponse>
    getRoomByCipherId(
            @Field("appKey") String appKey,
            @Field("token") String token,
            @Field("chiperID") String chiperId,
            @Field("currentTime") long currentTime);

    /**
     * Unlike the other calls, currentTime here is a String, so callers must format the value
     * themselves rather than pass a long.
     */
    @FormUrlEncoded
    @POST("Lock/getBindFactoryKey")
    Call<GetBindFactoryKeyResponse>
    getBindFactoryKey(
            @Field("appKey") String appKey,
            @Field("token") String token,
            @Field("lockMac") String lockMac,
            @Field("currentTime") String currentTime);

    /**
     * Needs both roomId and entranceGuardKey, and each is sent as a plain form field like every
     * other argument.
     */
    @FormUrlEncoded
    @POST("EntranceGuard/getCardReaderModeKey")
    Call<GetCardReaderModeKeyResponse>
    getCardReaderModeKey(
            @Field("appKey") String appKey,
            @Field("token") String token,
            @Field("roomId") String roomId,
            @Field("entranceGuardKey") String entranceGuardKey,
            @Field("currentTime") long currentTime);

    /**
     * Sends twelve lock and keyboard-password fields after appKey and token;
     * keyboardPasswordStartTime is a long, flag and lockType are ints, and no currentTime is sent.
     */
    @FormUrlEncoded
    @POST("Room/beRoomManager")
    Call<AddAdministratorResponse>
    beRoomManager(
            @Field("appKey") String appKey,
            @Field("token") String token,
            @Field("lockVersion") String lockVersion,
            @Field("userPassword") String userPassword,
            @Field("adminPassword") String adminPassword,
            @Field("lockMac") String lockMac,
            @Field("lockName") String lockName,
            @Field("protocolVersion") String protocolVersion,
            @Field("aesKey") String aesKey,
            @Field("keyboardPasswordKey") String keyboardPasswordKey,
            @Field("keyboardPasswordType") String keyboardPasswordType,
            @Field("keyboardPasswordStartTime") long keyboardPasswordStartTime,
            @Field("flag") int flag,
            @Field("lockType") int lockType);

    /**
     * Takes the same fields as beRoomManager plus decNum, is posted to Room/beRoomManager2, and is
     * answered with AddAdministratorSunProtocolResponse instead of AddAdministratorResponse.
     */
    @FormUrlEncoded
    @POST("Room/beRoomManager2")
    Call<AddAdministratorSunProtocolResponse>
    beRoomManager2(
            @Field("appKey") String appKey,
            @Field("token") String token,
            @Field("lockVersion") String lockVersion,
            @Field("userPassword") String userPassword,
            @Field("adminPassword") String adminPassword,
            @Field("lockMac") String lockMac,
            @Field("lockName") String lockName,
            @Field("protocolVersion") String protocolVersion,
            @Field("aesKey") String aesKey,
            @Field("keyboardPasswordKey") String keyboardPasswordKey,
            @Field("keyboardPasswordType") String keyboardPasswordType,
            @Field("keyboardPasswordStartTime") long keyboardPasswordStartTime,
            @Field("flag") int flag,
            @Field("lockType") int lockType,
            @Field("decNum") int decNum);

    /**
     * In the Java signature roomId comes before token, unlike its neighbours, so positional
     * callers must keep that order; the form keys are unaffected.
     */
    @FormUrlEncoded
    @POST("EntranceGuard/getCardReaderPublicKey")
    Call<GetCardReaderPublicKeyResponse>
    getCardReaderPublicKey(
            @Field("appKey") String appKey,
            @Field("roomId") String roomId,
            @Field("token") String token,
            @Field("currentTime") long currentTime);

    /**
     * targetRooms is sent as one String field next to the single roomId.
     */
    @FormUrlEncoded
    @POST("EntranceGuard/getManyEntranceUniqueId")
    Call<GetManyEntranceUniqueIdResponse>
    getManyEntranceUniqueId(
            @Field("appKey") String appKey,
            @Field("token") String token,
            @Field("roomId") String roomId,
            @Field("targetRooms") String targetRooms,
            @Field("currentTime") long currentTime);

    /**
     * Takes the same four arguments in the same order as getRoomByCipherId, except that roomId
     * replaces chiperID.
     */
    @FormUrlEncoded
    @POST("Lock/getUniversalKey")
    Call<GetUniversalKeyResponse>
    getUniversalKey(
            @Field("appKey") String appKey,
            @Field("token") String token,
            @Field("roomId") String roomId,
            @Field("currentTime") long currentTime);
}
