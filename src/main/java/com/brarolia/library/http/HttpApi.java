/*
 * Declares the server calls the SDK makes, each of which reports its parsed response or a failure
 * through an HttpCallback. HttpApiImpl maps each method onto one ApiService request.
 */
package com.brarolia.library.http;

import android.content.Context;

import com.brarolia.library.http.callback.HttpCallback;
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

/**
 * The SDK's server calls, in the argument order LockManager passes them. The first string is
 * always the app key.
 */
public interface HttpApi {
    /**
     * Fetches a factory key for the lock with this MAC; HttpApiImpl sends currentTimeMs as a
     * decimal string.
     */
    void getBindFactoryKey(Context context, String appKey, String token, String lockMac, long currentTimeMs,
                           HttpCallback<GetBindFactoryKeyResponse> callback);

    /**
     * Registers an administrator for a lock with its passwords, keys and keyboard password
     * settings; HttpApiImpl maps this to beRoomManager.
     */
    void addAdministrator(Context context, String appKey, String token, String lockVersion, String userPassword,
                          String adminPassword, String lockMac, String lockName, String protocolVersion, String aesKey,
                          String keyboardPasswordKey, String keyboardPasswordType, long keyboardPasswordStartTime,
                          int flag, int lockType, HttpCallback<AddAdministratorResponse> callback);

    /**
     * Takes the same fields as addAdministrator plus decNum, is sent through beRoomManager2 and
     * has its own response type.
     */
    void addAdministratorSunProtocol(Context context, String appKey, String token, String lockVersion,
                                     String userPassword, String adminPassword, String lockMac, String lockName,
                                     String protocolVersion, String aesKey, String keyboardPasswordKey,
                                     String keyboardPasswordType, long keyboardPasswordStartTime, int flag,
                                     int lockType, int decNum,
                                     HttpCallback<AddAdministratorSunProtocolResponse> callback);

    /**
     * Takes the app secret instead of a token; HttpApiImpl sends a signature derived from the
     * secret, not the secret itself.
     */
    void unauthorizedLogin(Context context, String appKey, String appSecret, String account,
                           HttpCallback<UnauthorizedLoginResponse> callback);

    void getRoomIdByCipherId(Context context, String appKey, String token, String cipherId, long currentTime,
                             HttpCallback<GetRoomIdByCipherIdResponse> callback);

    void getCardReaderPublicKey(Context context, String appKey, String token, String roomId, long currentTime,
                                HttpCallback<GetCardReaderPublicKeyResponse> callback);

    void getCardReaderModeKey(Context context, String appKey, String token, String roomId, String entranceGuardKey,
                              long currentTime, HttpCallback<GetCardReaderModeKeyResponse> callback);

    /**
     * This is the only call here that takes neither a room id, a lock MAC nor a cipher id.
     */
    void getEntranceGuardCardId(Context context, String appKey, String token, long currentTime,
                                HttpCallback<GetEntranceGuardCardIDResponse> callback);

    /**
     * targetRooms travels as a single string, next to the room id.
     */
    void getManyEntranceUniqueId(Context context, String appKey, String token, String roomId, String targetRooms,
                                 long currentTime, HttpCallback<GetManyEntranceUniqueIdResponse> callback);

    void getUniversalKey(Context context, String appKey, String token, String roomId, long currentTime,
                         HttpCallback<GetUniversalKeyResponse> callback);
}
