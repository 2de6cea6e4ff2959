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
import com.brarolia.library.i.b_2;
import com.brarolia.library.i.b.c;
import com.brarolia.library.i.b.e;
import com.brarolia.library.i.b.o;

/**
 * Every method returns a b_2 call, which is sent through its a(callback). Keep the quoted
 * spellings such as "chiperID" as written, even where the Java parameter name differs.
 */
public interface ApiService {
    /**
     * The path ends in "AsChiperID" but the response type is GetEntranceGuardCardIDResponse.
     */
    @e
    @o(a = "EntranceGuard/getEntranceGuardCardIDAsChiperID")
    b_2<GetEntranceGuardCardIDResponse>
    getEntranceGuardCardId(
            @c(a = "appKey") String appKey,
            @c(a = "token") String token,
            @c(a = "currentTime") long currentTime);

    @e
    @o(a = "Token/authorizeFlag")
    b_2<UnauthorizedLoginResponse>
    checkAuthorizeFlag(
            @c(a = "appKey") String appKey,
            @c(a = "openId") String openId,
            @c(a = "sign") String sign);

    /**
     * The parameter is named chiperId in Java, but the quoted name is "chiperID".
     */
    @e
    @o(a = "Room/getRoomByChiper")
    b_2<GetRoomIdByCipherIdResponse>
    getRoomByCipherId(
            @c(a = "appKey") String appKey,
            @c(a = "token") String token,
            @c(a = "chiperID") String chiperId,
            @c(a = "currentTime") long currentTime);

    /**
     * currentTime is a String here, unlike the long used by every other method in this interface.
     */
    @e
    @o(a = "Lock/getBindFactoryKey")
    b_2<GetBindFactoryKeyResponse>
    getBindFactoryKey(
            @c(a = "appKey") String appKey,
            @c(a = "token") String token,
            @c(a = "lockMac") String lockMac,
            @c(a = "currentTime") String currentTime);

    @e
    @o(a = "EntranceGuard/getCardReaderModeKey")
    b_2<GetCardReaderModeKeyResponse>
    getCardReaderModeKey(
            @c(a = "appKey") String appKey,
            @c(a = "token") String token,
            @c(a = "roomId") String roomId,
            @c(a = "entranceGuardKey") String entranceGuardKey,
            @c(a = "currentTime") long currentTime);

    /**
     * Arguments are positional and most are Strings, so swapped arguments still compile.
     * keyboardPasswordStartTime is a long; flag and lockType are ints.
     */
    @e
    @o(a = "Room/beRoomManager")
    b_2<AddAdministratorResponse>
    beRoomManager(
            @c(a = "appKey") String appKey,
            @c(a = "token") String token,
            @c(a = "lockVersion") String lockVersion,
            @c(a = "userPassword") String userPassword,
            @c(a = "adminPassword") String adminPassword,
            @c(a = "lockMac") String lockMac,
            @c(a = "lockName") String lockName,
            @c(a = "protocolVersion") String protocolVersion,
            @c(a = "aesKey") String aesKey,
            @c(a = "keyboardPasswordKey") String keyboardPasswordKey,
            @c(a = "keyboardPasswordType") String keyboardPasswordType,
            @c(a = "keyboardPasswordStartTime") long keyboardPasswordStartTime,
            @c(a = "flag") int flag,
            @c(a = "lockType") int lockType);

    /**
     * This takes the same parameters as beRoomManager plus decNum, and returns
     * AddAdministratorSunProtocolResponse instead.
     */
    @e
    @o(a = "Room/beRoomManager2")
    b_2<AddAdministratorSunProtocolResponse>
    beRoomManager2(
            @c(a = "appKey") String appKey,
            @c(a = "token") String token,
            @c(a = "lockVersion") String lockVersion,
            @c(a = "userPassword") String userPassword,
            @c(a = "adminPassword") String adminPassword,
            @c(a = "lockMac") String lockMac,
            @c(a = "lockName") String lockName,
            @c(a = "protocolVersion") String protocolVersion,
            @c(a = "aesKey") String aesKey,
            @c(a = "keyboardPasswordKey") String keyboardPasswordKey,
            @c(a = "keyboardPasswordType") String keyboardPasswordType,
            @c(a = "keyboardPasswordStartTime") long keyboardPasswordStartTime,
            @c(a = "flag") int flag,
            @c(a = "lockType") int lockType,
            @c(a = "decNum") int decNum);

    /**
     * roomId comes before token here, unlike the other methods. Both are Strings, so callers
     * copying another method's argument order will compile silently.
     */
    @e
    @o(a = "EntranceGuard/getCardReaderPublicKey")
    b_2<GetCardReaderPublicKeyResponse>
    getCardReaderPublicKey(
            @c(a = "appKey") String appKey,
            @c(a = "roomId") String roomId,
            @c(a = "token") String token,
            @c(a = "currentTime") long currentTime);

    /**
     * targetRooms is a single String, not a list.
     */
    @e
    @o(a = "EntranceGuard/getManyEntranceUniqueId")
    b_2<GetManyEntranceUniqueIdResponse>
    getManyEntranceUniqueId(
            @c(a = "appKey") String appKey,
            @c(a = "token") String token,
            @c(a = "roomId") String roomId,
            @c(a = "targetRooms") String targetRooms,
            @c(a = "currentTime") long currentTime);

    @e
    @o(a = "Lock/getUniversalKey")
    b_2<GetUniversalKeyResponse>
    getUniversalKey(
            @c(a = "appKey") String appKey,
            @c(a = "token") String token,
            @c(a = "roomId") String roomId,
            @c(a = "currentTime") long currentTime);
}
