/*
 * Drives the riding-code SDK under Robolectric against a local server that Stub.server() starts
 * before each test, and checks the preferences the SDK leaves in PrefsCache. Most server jobs
 * follow one sequence: RidingCode builds a sign body, Stub.signed returns the server's plain JSON
 * and signature, and a RidingCode call takes those with a server public key and reports through a
 * Reply. The jobs are registering, querying, real-naming, key and card-issuer updates, online
 * codes and card opening. Later tests exercise the offline gate, the utility rules and the crypto
 * directly. Tests share state only through the preferences and the URL system properties that
 * serverDown changes and then restores.
 */
package com.belrifen.lib;

import static com.belrifen.travel.Stub.ORG;
import static com.belrifen.travel.Stub.key;
import static com.belrifen.travel.Stub.register;
import static com.belrifen.travel.Stub.signed;
import static com.belrifen.travel.Stub.tel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belrifen.lib.crypto.algorithm.KeyMaterialProvider;
import com.belrifen.lib.crypto.cipher.SymmetricCipher;
import com.belrifen.lib.model.body.TcardListBody;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.belrifen.lib.model.vo.TcardListVo;
import com.belrifen.lib.softencryption.CipherHelper;
import com.belrifen.lib.softencryption.KeyStateChecker;
import com.belrifen.lib.util.CommonUtil;
import com.belrifen.lib.util.IdCardValidator;
import com.belrifen.lib.util.LuhnUtil;
import com.belrifen.lib.util.PrefsCache;
import com.belrifen.lib.util.RadixUtil;
import com.belrifen.lib.util.UrlParser;
import com.belrifen.travel.Stub;
import com.belrifen.travel.Stub.Reply;
import com.belrifen.travel.bean.model.body.RidingCodeSignBody;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The riding-code SDK driven as the app drives it: RidingCode builds a sign body, the app server signs it
 * (ridingCode/sign through ApiService), RidingCode sends it to the stand-in card services with the partner
 * key and checks the signed reply. Then the rules those jobs rest on: argument checks, no network, server
 * down, a reply signed with another key, the offline gate, the code rules and the crypto of the wire.
 */
@RunWith(RobolectricTestRunner.class)
public class RidingCodeTest {

    /**
     * The id number every real-name call sends; idCardAndLuhnRules expects IdCardValidator to
     * accept it in upper and lower case.
     */
    static final String ID_CARD = "11010519491231002X";
    /** The server key the app hard-codes in ServePageFragment: no stand-in reply is signed with it. */
    static final String OTHER_KEY = "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162";

    /**
     * The Robolectric application, which the SDK and the pref/put helpers share, so values written
     * by one are read by the other.
     */
    private Context context;
    private RidingCode rc;

    @Before
    public void setUp() throws Exception {
        // serverDown calls this again in its finally block after pointing the service URL
        // properties elsewhere.
        Stub.server();
        context = RuntimeEnvironment.getApplication();
        // Fetched through the singleton accessor in every setUp, so whatever the accessor keeps is
        // shared across tests.
        rc = RidingCode.getInstance(context);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void registerQueryAndRealName() throws Exception {
        // tel() supplies the number, and signIn returns the user id that every later call is keyed
        // on.
        String userId = Stub.signIn(tel());
        assertEquals("30012", query(userId).code()); // not yet a card-service user: the app registers then

        // Registering answers state "0", meaning registered but not yet real-named, and stores the
        // code user id under CODE_USER_ID.
        GCUserInfo user = register(userId).data();
        assertEquals("0", user.getState());
        assertFalse(user.getCodeUserId().isEmpty());
        assertEquals(user.getCodeUserId(), pref("CODE_USER_ID"));
        assertEquals(user.getCodeUserId(), ((GCUserInfo) query(userId).data()).getCodeUserId());

        // Real-naming moves the state from "0" to "1" both in the reply and in REAL_NAME_STATE,
        // and echoes every sent field back.
        GCUserInfo named = realName(userId).data();
        assertEquals("1", named.getState());
        assertEquals("张三", named.getCustName());
        assertEquals(ID_CARD, named.getIdNumber());
        assertEquals("13800138000", named.getCustPhone());
        assertEquals("4111111111111111", named.getBankCardNo());
        assertEquals("1", pref("REAL_NAME_STATE"));
        assertEquals("1", ((GCUserInfo) query(userId).data()).getState()); // the server holds it
    }

    /** The main screen's path (ServePageFragment01): card issuer data on keys made on the phone, then codes. */
    @Test
    public void cardIssuerOnLocalKeysThenRidingCodes() throws Exception {
        String userId = realNamedRider();
        assertEquals("30054", cardIssuerPlus(userId).code()); // no money, no withhold agreement
        Stub.topUp(userId, "10");
        assertEquals("Update sign success!", cardIssuerPlus(userId).data());
        String cardInfo = pref("CARD_ISSUING_INFO");
        // 570 is the length cardInfo builds: 376 + 8 expiry digits + 186, with the expiry in hex
        // seconds at [376,384).
        assertEquals(570, cardInfo.length());
        assertTrue(CommonUtil.isNotExpired(cardInfo));

        // rise retries once after registering, because the gate answers 00019 or 00004 when the
        // cache does not know the rider.
        ResultRidingCode code = rise(userId);
        assertEquals(code.getResultMsg(), "00000", code.getResultCode());
        String qr = code.getRidingCode();
        // Layout traced from the substrings: "800169" (6) + card info (570) + 8 more characters =
        // 584, then "15" at [584,586), then 142 signature characters, which make 728.
        assertEquals(728, qr.length());
        assertTrue(qr.startsWith("800169" + cardInfo));
        assertEquals("15", qr.substring(584, 586));
        String uuid = pref("USER_PRIVATE_KEY_SM4_KEY");
        // The user public key is rebuilt by decrypting X and Y with the key kept in
        // USER_PRIVATE_KEY_SM4_KEY and joining them. The signature covers only the first 584
        // characters and excludes the "15".
        String userPublicKey = SymmetricCipher.decrypt(uuid, pref("USER_PUBLIC_KEY_X"))
                + SymmetricCipher.decrypt(uuid, pref("USER_PUBLIC_KEY_Y"));
        assertTrue(new CipherHelper().verify(qr.substring(0, 584), qr.substring(586), userPublicKey));
        assertEquals(4, PrefsCache.get("PRODUCE_QR_COUNT", 0, context)); // the server allowed 5
        assertEquals("00014", rc.riseRidingCode(userId, ORG).getResultCode()); // again within 3 s
    }

    /** The older path (ServePageFragment): user keys from the server (genSM2Key), then card issuer data. */
    @Test
    public void updateKeyThenCardIssuerThenRidingCode() throws Exception {
        String userId = realNamedRider();
        Stub.topUp(userId, "10");
        // key() is the server public key. This path asks the server for the user key pair before
        // any card issuer data exists.
        RidingCodeSignBody b = signed(rc.updateKeySignBodyData(userId, ORG, key()));
        Reply r = new Reply();
        rc.updateKeyData(b.getPlainDataJson(), b.getSignData(), key(), r);
        assertEquals("Update key success!", r.data());
        String uuid = pref("USER_PRIVATE_KEY_SM4_KEY");
        // The key-encryption key and its cache copy must match. The private key decrypts to 64 hex
        // characters and KEY_EFFECTIVE_TIME is in milliseconds.
        assertEquals(pref("USER_PRIVATE_KEY_SM4_KEY_CACHE"), uuid);
        assertEquals(64, SymmetricCipher.decrypt(uuid, pref("USER_PRIVATE_KEY")).length());
        assertTrue(Long.parseLong(pref("KEY_EFFECTIVE_TIME")) > System.currentTimeMillis());
        Reply again = new Reply();
        rc.updateKeyData("{}", "unused", key(), again); // keys still valid: no server call
        assertEquals("Update key success!", again.data());

        // Built from ORG, then "1", then ORG's first two characters, then "123456789".
        String methodId = ORG + "1" + ORG.substring(0, 2) + "123456789";
        b = signed(rc.updateCardIssuerSignBodyData(userId, ORG, methodId, "", "", "", "", "01", "")); // a flag type, sent and signed
        r = new Reply();
        rc.updateCardIssuerData(b.getPlainDataJson(), b.getSignData(), key(), r);
        assertEquals("Update sign success!", r.data());
        ResultRidingCode code = rise(userId);
        assertEquals(code.getResultMsg(), "00000", code.getResultCode());
        assertEquals(728, code.getRidingCode().length());
    }

    @Test
    public void onlineCode() throws Exception {
        String userId = realNamedRider();
        Stub.topUp(userId, "10");
        RidingCodeSignBody b = signed(rc.getOnlineCodeSingleBodyData(userId, ORG));
        Reply r = new Reply();
        rc.getOnlineCodeSingle(b.getPlainDataJson(), b.getSignData(), key(), r);
        String qr = r.data();
        // Online codes start with "810169" followed by ORG, while offline codes start with
        // "800169" followed by the card issuing info.
        assertTrue(qr, qr.startsWith("810169" + ORG));
    }

    @Test
    public void openCardShowsInTheCardList() throws Exception {
        String userId = Stub.signIn(tel());
        // openFlg "1" lists opened cards and "0" lists cards not yet opened. ORG moves from the
        // second list to the first once openTcard succeeds.
        assertEquals(0, cards(userId, "1").getBody().size());
        assertTrue(hasCard(cards(userId, "0"), ORG));
        RidingCodeSignBody b = signed(rc.getOpenTcardSignBodyData(userId, ORG));
        Reply r = new Reply();
        rc.openTcard(b.getPlainDataJson(), b.getSignData(), key(), r);
        // The returned card number starts with ORG and later appears as the card's openId.
        String cardNo = r.data();
        assertTrue(cardNo, cardNo.startsWith(ORG));

        TcardListBody card = cards(userId, "1").getBody().get(0);
        assertEquals(ORG, card.getOrgCode());
        assertEquals("1", card.getIsOpen());
        assertEquals(cardNo, card.getOpenId());
        assertFalse(hasCard(cards(userId, "0"), ORG));
    }

    @Test
    public void cleanCacheOnLogout() throws Exception {
        String userId = Stub.signIn(tel());
        register(userId).data();
        // cleanCache empties CODE_USER_ID. The first code request after it answers 00004 and
        // records the app user id, as offlineGateAnswersInOrderAndCountsDown shows. The second
        // therefore reaches the registration check and answers 00019.
        rc.cleanCache();
        assertEquals("", pref("CODE_USER_ID"));
        assertEquals("00004", rc.riseRidingCode(userId, ORG).getResultCode()); // a user the cache does not know
        assertEquals("00019", rc.riseRidingCode(userId, ORG).getResultCode()); // known now, not registered
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void argumentChecks() throws Exception {
        String json = "{\"userId\":\"1\"}";
        assertEquals("00011", rc.riseRidingCode("", ORG).getResultCode());
        assertEquals("00011", rc.riseRidingCode("1", null).getResultCode());
        // The third argument is 64 'G' characters, none of them hexadecimal (matchesFormat rejects
        // G).
        assertEquals("00011", rc.riseRidingCodeEX("1", ORG, repeat('G', 64)).getResultCode());
        assertEquals("00011", rc.registerBelriFenSignBodyData("").getResultCode());
        assertEquals("00011", rc.getUserInfoSignBodyData(null).getResultCode());
        assertEquals("00011", rc.updateKeySignBodyData("1", ORG, "").getResultCode());
        assertEquals("00011", rc.realNameSignBodyData("1", "张三", "110105194912310021", "", "").getResultCode());
        assertEquals("00011", rc.updateCardIssuerSignBodyData("1", ORG, "", "", "", "", "123456789", "", "").getResultCode());
        assertEquals("00011", rc.getOpenTcardSignBodyData("1", "").getResultCode());
        Reply notJson = new Reply();
        // Plain data that is not JSON gets the same 00011 as a failed argument check.
        rc.registerBelriFen("not json", "sig", key(), notJson);
        assertEquals("00011", notJson.code());
        Reply noSignature = new Reply();
        rc.updateCardIssuerData(json, "", key(), noSignature);
        assertEquals("00011", noSignature.code());
        // a phone or bank card number that fails its rule is sent blank, not refused
        JsonObject params = JsonParser.parseString(rc.realNameSignBodyData("1", "张三", ID_CARD,
                "4111111111111112", "12800138000").getSignParamData()).getAsJsonObject();
        assertEquals("", params.get("bankCardNo").getAsString());
        assertEquals("", params.get("custPhone").getAsString());
    }

    @Test
    public void noNetwork() throws Exception {
        String userId = Stub.signIn(tel());
        RidingCodeSignBody b = signed(rc.registerBelriFenSignBodyData(userId));
        // Going offline only after the body is signed means that only the SDK's own calls meet the
        // missing network, and both of them answer 00001.
        Stub.offline();
        Reply r = new Reply();
        rc.registerBelriFen(b.getPlainDataJson(), b.getSignData(), key(), r);
        assertEquals("00001", r.code());
        Reply open = new Reply();
        rc.openTcard(b.getPlainDataJson(), b.getSignData(), key(), open);
        assertEquals("00001", open.code());
    }

    @Test
    public void serverDown() throws Exception {
        String userId = Stub.signIn(tel());
        RidingCodeSignBody b = signed(rc.registerBelriFenSignBodyData(userId));
        try {
            // Port 1 refuses the connection. A refused connection and an HTTP 404 both answer
            // 00002, so callers cannot tell them apart by code.
            System.setProperty("belrifen.svs.url", "http://127.0.0.1:1/"); // nothing listens there
            Reply refused = new Reply();
            rc.registerBelriFen(b.getPlainDataJson(), b.getSignData(), key(), refused);
            assertEquals("00002", refused.code());
            System.setProperty("belrifen.svs.url", Stub.server().url() + "nowhere/"); // answers 404
            Reply notFound = new Reply();
            rc.registerBelriFen(b.getPlainDataJson(), b.getSignData(), key(), notFound);
            assertEquals("00002", notFound.code());
            System.setProperty("belrifen.cy.url", "http://127.0.0.1:1/");
            Reply open = new Reply();
            rc.openTcard(b.getPlainDataJson(), b.getSignData(), key(), open);
            assertEquals("00002", open.code());
        } finally {
            // Restores the server inside finally so that a failed assertion above cannot leave the
            // URL properties pointing nowhere.
            Stub.server();
        }
        // None of the failed attempts stored a code user id.
        assertEquals("", pref("CODE_USER_ID"));
    }

    @Test
    public void replySignedWithAnotherKeyIsRefused() throws Exception {
        String userId = Stub.signIn(tel());
        RidingCodeSignBody b = signed(rc.registerBelriFenSignBodyData(userId));
        Reply r = new Reply();
        // OTHER_KEY does not verify the reply's signature, so registration answers 00006 and
        // writes nothing.
        rc.registerBelriFen(b.getPlainDataJson(), b.getSignData(), OTHER_KEY, r);
        assertEquals("00006", r.code());
        assertEquals("", pref("CODE_USER_ID"));

        register(userId).data();
        b = signed(rc.updateKeySignBodyData(userId, ORG, key()));
        Reply key = new Reply();
        // On the key update, the same refusal leaves the private key and its effective time unset.
        rc.updateKeyData(b.getPlainDataJson(), b.getSignData(), OTHER_KEY, key);
        assertEquals("00006", key.code());
        assertEquals("", pref("USER_PRIVATE_KEY"));
        assertEquals("", pref("KEY_EFFECTIVE_TIME"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void offlineGateAnswersInOrderAndCountsDown() {
        KeyStateChecker gate = new KeyStateChecker(context);
        // In seconds, because card info expiry and QR_RIDING_DATE are compared in seconds, while
        // putKeys takes milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // The checks answer in this order: user mismatch 00004 (wipe, keep the new APP_USER_ID),
        // unregistered 00019, no keys 00005, other org 00010, expired keys 00016, missing or
        // expired card info 00017, last code under 3 s 00014, then quota 00013.
        put("CODE_USER_ID", "8000000000000001");
        assertEquals("00004", gate.checkKeyState("u1", ORG)); // another user: all wiped, the new one kept
        assertEquals("u1", pref("APP_USER_ID"));
        assertEquals("", pref("CODE_USER_ID"));
        assertEquals("00019", gate.checkKeyState("u1", ORG));
        put("CODE_USER_ID", "8000000000000001");
        put("CARD_ISSUING_INFO", cardInfo(now + 600));
        assertEquals("00005", gate.checkKeyState("u1", ORG)); // no keys
        assertEquals("", pref("CARD_ISSUING_INFO"));
        putKeys(System.currentTimeMillis() + 60000);
        // Any APP_ORG_CODE other than ORG gives 00010 and drops the card info.
        put("APP_ORG_CODE", "04972451");
        put("CARD_ISSUING_INFO", cardInfo(now + 600));
        assertEquals("00010", gate.checkKeyState("u1", ORG)); // another city
        assertEquals("", pref("CARD_ISSUING_INFO"));
        put("APP_ORG_CODE", ORG);
        putKeys(System.currentTimeMillis() - 1000);
        assertEquals("00016", gate.checkKeyState("u1", ORG)); // keys expired: wiped
        assertEquals("", pref("USER_PRIVATE_KEY"));
        putKeys(System.currentTimeMillis() + 60000);
        assertEquals("00017", gate.checkKeyState("u1", ORG)); // no card info
        put("CARD_ISSUING_INFO", cardInfo(now - 1));
        assertEquals("00017", gate.checkKeyState("u1", ORG)); // card info expired
        put("CARD_ISSUING_INFO", cardInfo(now + 600));
        PrefsCache.put("PRODUCE_QR_COUNT", 2, context);
        PrefsCache.put("QR_RIDING_DATE", now - 2, context);
        // now - 2 is 2 s since the last code, under the 3 s gap. At now - 5 the code is issued.
        assertEquals("00014", gate.checkKeyState("u1", ORG)); // last code under 3 s ago
        PrefsCache.put("QR_RIDING_DATE", now - 5, context);
        assertEquals("00000", gate.checkKeyState("u1", ORG));
        // Each issued code decrements PRODUCE_QR_COUNT: 2 becomes 1, the next code leaves 0, and
        // the third request is refused with 00013.
        assertEquals(1, PrefsCache.get("PRODUCE_QR_COUNT", 0, context));
        assertEquals("00000", gate.checkKeyState("u1", ORG));
        assertEquals("00013", gate.checkKeyState("u1", ORG)); // quota used up: card info dropped
        assertEquals("", pref("CARD_ISSUING_INFO"));
    }

    @Test
    public void commonUtilRules() {
        long now = System.currentTimeMillis() / 1000;
        assertTrue(CommonUtil.isNotExpired(cardInfo(now + 60)));
        assertFalse(CommonUtil.isNotExpired(cardInfo(now - 1)));
        // 368 + 8 + 194 = 570 characters with the future expiry at [368,376), so [376,384) holds
        // zeros, which reads as time 0 and counts as expired.
        String shifted = repeat('0', 368) + String.format("%08X", now + 60) + repeat('0', 194);
        assertFalse(CommonUtil.isNotExpired(shifted)); // the expiry is read at [376,384) only

        String uuid = CommonUtil.generateUuid();
        // Always 32 upper-case hex digits, the form later used as a SymmetricCipher key.
        assertTrue(uuid.matches("[0-9A-F]{32}"));
        String x = repeat('1', 64);
        String yEven = repeat('2', 63) + "A";
        String yOdd = repeat('2', 63) + "B";
        String ex = SymmetricCipher.encrypt(uuid, x);
        // Prefix "02" when Y's last hex digit is even (A is 10) and "03" when it is odd (B is 11),
        // followed by X and then Y.
        assertEquals("02" + x + yEven, CommonUtil.buildPublicKey(uuid, ex, SymmetricCipher.encrypt(uuid, yEven)));
        assertEquals("03" + x + yOdd, CommonUtil.buildPublicKey(uuid, ex, SymmetricCipher.encrypt(uuid, yOdd)));
        assertEquals("", CommonUtil.buildPublicKey(uuid, ex, "")); // a key part missing

        // Timestamps are in milliseconds and must lie in the future; one millisecond ago is
        // already invalid.
        assertTrue(CommonUtil.isTimestampValid(String.valueOf(System.currentTimeMillis() + 60000)));
        assertFalse(CommonUtil.isTimestampValid(String.valueOf(System.currentTimeMillis() - 1)));
        // 14 digits beginning with "20".
        assertTrue(CommonUtil.formatNow().matches("20\\d{12}")); // tranTime on the wire
        assertEquals("00010001", CommonUtil.getAppKey(context)); // manifest appkey, padded to 8
    }

    @Test
    public void idCardAndLuhnRules() {
        assertTrue(IdCardValidator.isValidIdCard(ID_CARD));
        assertTrue(IdCardValidator.isValidIdCard(ID_CARD.toLowerCase()));
        assertTrue(IdCardValidator.isValidIdCard("110105491231002")); // 15 digits: born 1949
        assertFalse(IdCardValidator.isValidIdCard("110105194912310021")); // wrong check character
        assertFalse(IdCardValidator.isValidIdCard("99010519491231002X")); // no such region
        assertFalse(IdCardValidator.isValidIdCard("110105194913310024")); // month 13
        assertFalse(IdCardValidator.isValidIdCard("11010519491231002"));
        assertFalse(IdCardValidator.isValidIdCard("1101051949123100AX"));

        assertTrue(LuhnUtil.isValidPhone("13800138000"));
        assertFalse(LuhnUtil.isValidPhone("12800138000"));
        assertFalse(LuhnUtil.isValidPhone("1380013800"));
        assertTrue(LuhnUtil.isValidLuhn("4111111111111111"));
        assertTrue(LuhnUtil.isValidLuhn("79927398713"));
        assertFalse(LuhnUtil.isValidLuhn("4111111111111112"));
        assertEquals('3', LuhnUtil.computeLuhnCheckDigit("7992739871"));
        // A non-digit anywhere yields 'N' rather than a digit.
        assertEquals('N', LuhnUtil.computeLuhnCheckDigit("79927a"));
        assertTrue(LuhnUtil.matchesFormat("09afAF"));
        assertFalse(LuhnUtil.matchesFormat("09G"));
    }

    @Test
    public void radixAndUrlRules() throws Exception {
        // toHex writes upper-case digits, while formatLong, stringToHex and the bytesToHex call
        // with false write lower-case. hexToBytes accepts upper case.
        assertEquals("3031303030", RadixUtil.toHex("01000".getBytes()));
        assertEquals("E5BCA0", RadixUtil.toHex("张".getBytes("UTF-8")));
        assertEquals("01000", new String(RadixUtil.hexToBytes("3031303030")));
        // 100000000 is 5F5E100 in hex, left-padded with one zero to width 8. parseWithPadding
        // turns it back into decimal.
        assertEquals("05f5e100", RadixUtil.formatLong(100000000L, 16, 8));
        assertEquals("100000000", RadixUtil.parseWithPadding("05F5E100", 16, 0));
        assertEquals("7b2261223a2231227d", RadixUtil.stringToHex("{\"a\":\"1\"}"));
        assertEquals("e5bca00a", RadixUtil.stringToHex("张\n")); // UTF-8 bytes, two digits each
        assertEquals("张", new String(RadixUtil.hexToBytes(RadixUtil.bytesToHex("张".getBytes("UTF-8"), false)), "UTF-8"));
        // One byte of value 10 in radix 2.
        assertEquals("1010", RadixUtil.toRadixString(new byte[]{10}, 2));

        // Values are percent-decoded. A pair without "=" has no value, so map.get returns null for
        // it.
        Map<String, String> map = UrlParser.parse("redirect_url=http%3A%2F%2Fh%2Fwx%2Fsign%2FS1&contract_code=S1&bare");
        assertEquals("http://h/wx/sign/S1", map.get("redirect_url"));
        assertEquals("S1", map.get("contract_code"));
        assertNull(map.get("bare"));
    }

    @Test
    public void cryptoRoundTrips() throws Exception {
        String key = CommonUtil.generateUuid();
        String plain = "0123456789ABCDEF0123";
        String sealed = SymmetricCipher.encrypt(key, plain);
        assertNotEquals(plain, sealed);
        assertEquals(plain, SymmetricCipher.decrypt(key, sealed));
        // 20 characters in, and the ciphertext is a whole number of 32-hex-digit blocks.
        assertEquals(0, sealed.length() % 32);

        // what the app server signs verifies with its key, and only with it
        String userId = Stub.signIn(tel());
        ResultDataInfo info = rc.registerBelriFenSignBodyData(userId);
        String signature = signed(info).getSignData();
        CipherHelper cipher = new CipherHelper();
        // The signature binds the exact body. Two extra characters, or any other public key, fail
        // verification.
        assertTrue(cipher.verify(info.getSignBodyData(), signature, key()));
        assertFalse(cipher.verify(info.getSignBodyData() + "00", signature, key()));
        assertFalse(cipher.verify(info.getSignBodyData(), signature, OTHER_KEY));

        // the SDK's own signing (RidingCode.sign) and the code assembler with a user key pair
        Map<String, String> pair = KeyMaterialProvider.generateKeyPair();
        // Upper-cased before use, the same case the server key from key() is used in.
        String pub = pair.get("publicKey").toUpperCase();
        String body = RadixUtil.toHex("01000".getBytes());
        assertTrue(cipher.verify(body, rc.sign(body, pair.get("privateKey")), pub));
        String m = "800169" + "AB12" + "5F5E1000";
        // The argument order differs from the layout. The output is prefix, then card data, then
        // time, then "15", then a signature over everything before "15".
        String qr = cipher.signCode("800169", "5F5E1000", "AB12", pair.get("privateKey"), "02" + pub);
        assertTrue(qr.startsWith(m + "15"));
        assertTrue(cipher.verify(m, qr.substring(m.length() + 2), pub));
        // A public key that does not belong to the private key makes signCode return "" instead of
        // a code.
        assertEquals("", cipher.signCode("800169", "5F5E1000", "AB12", pair.get("privateKey"), "02" + key()));
    }

    // ------------------------------------------------------------------ helpers

    private static Reply realName(String userId) throws Exception {
        // Sends a bank card and phone that pass their rules, so realNameSignBodyData sends neither
        // blank.
        return Stub.realName(userId, "张三", ID_CARD, "4111111111111111", "13800138000");
    }

    /** A signed-in rider registered and real-named at the card services; returns the user id. */
    static String realNamedRider() throws Exception {
        // Registers before real-naming because real-naming expects a code user id (state "0"
        // before, "1" after).
        String userId = Stub.signIn(tel());
        register(userId).data();
        realName(userId).data();
        return userId;
    }

    private Reply query(String userId) throws Exception {
        RidingCodeSignBody b = signed(rc.getUserInfoSignBodyData(userId));
        Reply r = new Reply();
        rc.getUserInfo(b.getPlainDataJson(), b.getSignData(), key(), r);
        return r;
    }

    private Reply cardIssuerPlus(String userId) throws Exception {
        // Passes key() as the server public key, with null in the fourth position. Card issuer
        // data goes through the same updateCardIssuerData as the older path.
        RidingCodeSignBody b = signed(rc.updateCardIssuerPlusSignBodyData(userId, ORG, key(), null, "", "", "", "", "01", ""));
        Reply r = new Reply();
        rc.updateCardIssuerData(b.getPlainDataJson(), b.getSignData(), key(), r);
        return r;
    }

    /** A code as the app asks for one: on 00019/00004 it registers the rider and asks again. */
    private ResultRidingCode rise(String userId) throws Exception {
        ResultRidingCode code = rc.riseRidingCode(userId, ORG);
        // Both codes mean the cache lacks a registered user for this rider, and one registration
        // followed by a retry is enough in these tests.
        if ("00019".equals(code.getResultCode()) || "00004".equals(code.getResultCode())) {
            register(userId).data();
            code = rc.riseRidingCode(userId, ORG);
        }
        return code;
    }

    private TcardListVo cards(String userId, String openFlg) throws Exception {
        Reply r = new Reply();
        // Card lists come from AccountCode, whose reply carries a TcardListVo.
        AccountCode.getInstance(context).getTcardList(userId, openFlg, r);
        return r.data();
    }

    private static boolean hasCard(TcardListVo list, String orgCode) {
        for (TcardListBody card : list.getBody()) {
            // orgCode comes first in the comparison, so a card without an org code counts as no
            // match instead of throwing.
            if (orgCode.equals(card.getOrgCode())) {
                return true;
            }
        }
        return false;
    }

    private String pref(String name) {
        // Reads with a default of "", which is how the tests detect wiped or never-stored values.
        return (String) PrefsCache.get(name, "", context);
    }

    private void put(String name, String value) {
        PrefsCache.put(name, value, context);
    }

    /**
     * The gate accepts these short fixed values as keys being present. In the gate test, expiry
     * follows KEY_EFFECTIVE_TIME, in milliseconds.
     */
    private void putKeys(long effectiveMillis) {
        put("KEY_RISE_TIME", String.valueOf(System.currentTimeMillis()));
        put("KEY_EFFECTIVE_TIME", String.valueOf(effectiveMillis));
        put("USER_PUBLIC_KEY_X", "AA");
        put("USER_PUBLIC_KEY_Y", "BB");
        put("USER_PRIVATE_KEY", "CC");
        put("USER_PRIVATE_KEY_SM4_KEY", "DD");
    }

    /** Card issuing info whose expiry (hex seconds at [376,384)) is the given time. */
    private static String cardInfo(long expirySeconds) {
        return repeat('0', 376) + String.format("%08X", expirySeconds) + repeat('0', 186);
    }

    private static String repeat(char c, int n) {
        // A new char array holds only '\0', so replacing it yields n copies of c.
        return new String(new char[n]).replace('\0', c);
    }
}
