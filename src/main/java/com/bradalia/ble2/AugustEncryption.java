/*
 * Authorizes a Bluetooth connection to a lock by running a security handshake, then encrypts and
 * decrypts the first 16 bytes of each packet with AES. authorizeConnection picks a handshake type
 * from the optional static selector, or PreferOffline if none is set, and runs the offline path (a
 * cached 16-byte key and slot) or the online path (a backend reached through the static
 * httpInterface). Both paths send a begin command, build a 16-byte session key from four random
 * ints, send an encrypted initialization command, check that the lock echoes its random values,
 * and re-key all four ciphers before setting the permission level. The ciphers are stateful CBC
 * instances shared by every encrypt and decrypt call, so packets must be processed in the order
 * they travel.
 */
package com.bradalia.ble2;

import android.Manifest;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.bradalia.ble2.exceptions.BackendServerException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.AugustLockProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;

import unnamed.ChannelType;
import unnamed.HexUtils;
import org.json.JSONObject;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * This class implements the August security handshake, but it doesn't do any of the
 * bluetooth packet re-assembly.
 */
public class AugustEncryption {

  public static final Logger4 LOG = LoggerProvider.getLogger(AugustEncryption.class);
  /**
   * Shared by every instance; it supplies all random ints used in both handshakes, including those
   * that become the session key.
   */
  private static final SecureRandom secureRandom = new SecureRandom();
  /**
   * When null, authorizeConnection uses DEFAULT_HANDSHAKE_TYPE without consulting anything.
   */
  public static HandshakeSelector handshakeSelector;
  public static final HandshakeType DEFAULT_HANDSHAKE_TYPE = HandshakeType.PreferOffline;
  /**
   * Must be set before any online handshake; handshakeOnlineWithHint throws IllegalStateException
   * while it is null.
   */
  public static HttpInterface httpInterface;

  public interface HttpInterface {
    /**
     * Returns the raw bytes sent to the lock as the HandshakeBegin command for the two phone
     * random ints; errorHint is null for a plain online handshake and "wrong_offline_key" when
     * PreferOffline has no cached key.
     */
    byte[] fetchHandshakeBytes(String lockId, int mRand1, int mRand2, @Nullable String errorHint) throws BackendServerException, InterruptedException;
    /**
     * Index 0 and 1 of the result are the lock's random ints that fill the second half of the
     * session key, and index 2 is the phone key, which the caller truncates to one byte.
     */
    int[] finalizeSecureConnection(String lockId, byte[] responseMRands) throws BackendServerException, InterruptedException;
  }

  /**
   * The A pair serves encryptForSendA, encryptBuffer and decryptResponseA, and the B pair serves
   * encryptForSendB and decryptResponse. initCiphers gives all four the same key and IV, but each
   * keeps its own CBC chain, so the A and B streams advance independently.
   */
  public Cipher encryptCipherA;
  public Cipher decryptCipherA;
  public Cipher encryptCipherB;
  public Cipher decryptCipherB;
  /**
   * Stays None until a handshake completes; updatePermissionLevel is the only method here that
   * changes it.
   */
  public PermissionLevel permissionLevel = PermissionLevel.None;

  /**
   * The result has the input's length, but only bytes 0 to 15 pass through the cipher. Bytes 16
   * and 17 are copied when the input has at least 18 bytes, and any later positions stay zero.
   * Each call advances the cipher's CBC chain.
   */
  public static byte[] decryptPacket (Cipher cipher, byte[] encryptedBytes)
      throws BluetoothMessagingException {

    LOG.debug("Bytes before decryption: " + HexUtils.toHex(encryptedBytes));

    if (encryptedBytes == null){
      throw new IllegalArgumentException("encryptedBytes cannot be null inside decrypt");
    }

    int packetSize;
    // With NoPadding the cipher needs one full 16-byte block, so shorter input is rejected before
    // the cipher is touched.
    if (encryptedBytes.length >= 16) {
      packetSize = 16;
    } else {
      throw new BluetoothMessagingException("Packet size = %d bytes is not allowed. All packets must be at least %d bytes", encryptedBytes.length, 16);
    }

    byte[] retArray = new byte[encryptedBytes.length];
    // only the first packetSize bytes go through the cipher
    try {
      // A 16-byte update on a NoPadding CBC cipher writes exactly 16 bytes at offset 0. If the
      // cipher has not been initialized, update throws IllegalStateException, which is not wrapped
      // here.
      cipher.update(encryptedBytes, 0, packetSize, retArray, 0);
    } catch (ShortBufferException e) {
      throw new BluetoothMessagingException("ShortBufferException thrown by cipher.update");
    }
    // bytes 16 and 17 are control characters and are passed through unchanged
    if (encryptedBytes.length >= 18) {
      retArray[16] = encryptedBytes[16];
      retArray[17] = encryptedBytes[17];
    }

    return retArray;
  }

  /**
   * Mirrors decryptPacket with the cipher in encrypt mode and the same length rules. For example,
   * an 18-byte input gives 16 encrypted bytes followed by the two original control bytes.
   */
  public static byte[] encryptPacket(Cipher cipher, byte[] inputBytes)
    throws BluetoothMessagingException {
    if (inputBytes == null) {
      throw new IllegalArgumentException("inputBytes cannot be null inside encrypt");
    }

    int packetSize;
    if (inputBytes.length >= 16) {
      packetSize = 16;
    } else {
      throw new BluetoothMessagingException("Packet size = %d bytes is not allowed. All packets must be at least %d bytes", inputBytes.length, 16);
    }

    byte[] retArray = new byte[inputBytes.length];
    // only the first packetSize bytes go through the cipher
    try {
      cipher.update(inputBytes, 0, packetSize, retArray, 0);
    } catch (ShortBufferException e) {
      throw new BluetoothMessagingException("ShortBufferException thrown by cipher.update");
    }
    // bytes 16 and 17 are control characters and are passed through unchanged
    if (inputBytes.length >= 18) {
      retArray[16] = inputBytes[16];
      retArray[17] = inputBytes[17];
    }

    return retArray;
  }

  /**
   * Becomes true after initCiphers completes; a failure part way through can leave some ciphers
   * set and others null.
   */
  public boolean isInitialized(){
    return ( encryptCipherA != null
        && decryptCipherA != null
        && encryptCipherB != null
        && decryptCipherB != null);
  }

  /**
   * A shared 16-byte zero IV. Every initCiphers call restarts each chain from it, so calling
   * initCiphers again resets the CBC state for both peers.
   */
  public static final byte[] zeroIv = new byte[16];
  /**
   * this sets the encryption and decryption to work with a particular cipher key
   * @param password 16 byte key
   */
  public void initCiphers(byte[] password) { try { SecretKeySpec passKeySpec =
    new SecretKeySpec(password, "AES");
    // The same key and IV go to all four ciphers; replacing them drops any chaining state the old
    // instances held.
    IvParameterSpec ivSpec = new IvParameterSpec(zeroIv);

    encryptCipherA = Cipher.getInstance("AES/CBC/NoPadding");
    encryptCipherA.init(Cipher.ENCRYPT_MODE, passKeySpec, ivSpec);

    decryptCipherA = Cipher.getInstance("AES/CBC/NoPadding");
    decryptCipherA.init(Cipher.DECRYPT_MODE, passKeySpec, ivSpec);

    encryptCipherB = Cipher.getInstance("AES/CBC/NoPadding");
    encryptCipherB.init(Cipher.ENCRYPT_MODE, passKeySpec, ivSpec);

    decryptCipherB = Cipher.getInstance("AES/CBC/NoPadding");
    decryptCipherB.init(Cipher.DECRYPT_MODE, passKeySpec, ivSpec);

    } catch (Exception e) {
      // Any failure, such as a key that is not 16, 24 or 32 bytes long, becomes a
      // SecurityException without the original cause. Ciphers created before the failure stay in
      // place.
      throw new SecurityException("initCiphers failed");
    }
  }

  public byte[] decryptResponse(byte[] encryptedBytes) throws BluetoothMessagingException {
    return decryptPacket(decryptCipherB, encryptedBytes);
  }

  public byte[] decryptResponseA(byte[] encryptedBytes) throws BluetoothMessagingException {
    return decryptPacket(decryptCipherA, encryptedBytes);
  }

  public byte[] encryptForSendB(byte[] inputBytes) throws BluetoothMessagingException {
    return encryptPacket(encryptCipherB, inputBytes);
  }

  /**
   * Converts the buffer to bytes and encrypts them with cipher A; both handshake commands take
   * this path.
   */
  public byte[] encryptBuffer(ByteBuffer bufferToEncrypt) throws BluetoothMessagingException {
    byte[] inputBytes = HexUtils.toBytes(bufferToEncrypt);
    return encryptForSendA(inputBytes);
  }

  public byte[] encryptForSendA(byte[] inputBytes) throws BluetoothMessagingException {
    return encryptPacket(encryptCipherA, inputBytes);
  }

  public enum PermissionLevel {
    None,
    Admin,
    Normal,
    Mercury,
  }

  /**
   * Gives logs a key identifier built from the String hashCode of the key's hex form, so the key
   * bytes themselves never appear.
   */
  public static String keyHash(byte[] key){
    if (key == null){
      return "null";
    } else {
      return "hashCode-" + Integer.toString(HexUtils.toHex(key).hashCode());
    }
  }


  /**
   * Slot or phone key 0 maps to Admin, 255 maps to Mercury, and any other value maps to Normal;
   * for example, offline slot 3 gives Normal.
   */
  public final void updatePermissionLevel(int handshakeIndex) {
    switch (handshakeIndex) {
      case 0: // Admin
        permissionLevel = PermissionLevel.Admin;
        break;
      case 255:
        permissionLevel = PermissionLevel.Mercury;
        break;
      default:
        permissionLevel = PermissionLevel.Normal;
    }
    LOG.info("The phone is connected with PermissionLevel = {}", permissionLevel);
  }

  @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
  public void authorizeConnection(AugustBluetoothConnection connection, String lockId)
      throws BluetoothException, BackendServerException, InterruptedException {
    LOG.info("Starting the August Security Handshake to authorize the Bluetooth connection to lockId {}", lockId);

    // Looked up before the type is chosen because both the OfflineOnly and PreferOffline branches
    // need the cached key.
    LockPeripheralInfo lockInfo = PeripheralInfoCache.getInstance3().getLock(lockId);

    HandshakeType handshakeType = DEFAULT_HANDSHAKE_TYPE;
    if (handshakeSelector != null){
      handshakeType = handshakeSelector.selectHandshakeType(lockId);
      LOG.debug("Selected handshake type {}", handshakeType);
      // A selector that returns null aborts the connection instead of silently using the default.
      if (handshakeType == null){
        throw new BluetoothMessagingException("AugustEncryption.handshakeSelector returned handshakeType = null. This is not allowed. Please select one of the defined HandshakeTypes");
      }
    }

    switch (handshakeType){
      case OnlineOnly:
        handshakeOnline(connection, lockId);
        break;
      case OfflineOnly:
        handshakeOffline(connection, lockInfo);
        break;
      case PreferOffline:
        // PreferOffline falls back to online only when no key is cached. If an offline attempt
        // fails, its exception propagates with no retry here.
        if (lockInfo.getHandshakeKey() != null){
          handshakeOffline(connection, lockInfo);
        } else {
          LOG.debug("lockInfo.handshakeKey = null, so we'll use an online handshake");
          handshakeOnlineWithHint(connection, lockId, "wrong_offline_key");
        }
        break;
      default:
        throw new BluetoothMessagingException("Unrecognized handshakeType %s", handshakeType);
    }
  }

  @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
  public final void handshakeOnline(AugustBluetoothConnection connection, String lockId)
      throws InterruptedException, BluetoothException, BackendServerException {
    handshakeOnlineWithHint(connection, lockId, null);
  }

    @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
  public final void handshakeOnlineWithHint(AugustBluetoothConnection connection, String lockId, @Nullable String hint)
      throws BluetoothException, BackendServerException, InterruptedException {
    LOG.info("Attempting handshakeOnline for lockId {}", lockId);

    if (httpInterface == null){
      throw new IllegalStateException("Can't do an online handshake without an httpInterface.  Maybe you forgot to call setHttpInterface()?");
    }

    // Both pairs of random ints come from the shared SecureRandom; mRand1 and mRand2 become the
    // first half of the session key.
    Random rand = secureRandom;
    int mRand1 = rand.nextInt();
    int mRand2 = rand.nextInt();

    // the random values are part of the session key, so they are not logged
    LOG.debug("Starting HTTP request beginSecureConnection");
    byte[] handshakeReq = httpInterface.fetchHandshakeBytes(lockId, mRand1, mRand2, hint);

    // The backend-supplied bytes are sent unencrypted on the security channel. The lock's reply
    // must carry a "hexBytes" field, which is handed back to the backend.
    JSONObject handshakeResp = connection.sendBytesDefault(
        "HandshakeBegin",
        handshakeReq,
        ChannelType.SECURITY_CHANNEL,
        true,
        new PacketMatcher.AnyPacketMatcher());


    byte[] responseBytes;
    try {
      responseBytes = HexUtils.fromHex(handshakeResp.getString("hexBytes"));
    } catch (JSONException e){
      throw new BluetoothMessagingException(e);
    }
    LOG.debug("Starting HTTP request finalizeSecureConnection with responseBytes = 0x{}", HexUtils.toHex(responseBytes));
    // The backend turns the lock's reply into the lock's two random ints plus the phone key; an
    // array with fewer than three entries throws ArrayIndexOutOfBoundsException.
    int[] mRandsAndPhoneKey = httpInterface.finalizeSecureConnection(lockId, responseBytes);
    int mRand1New = mRandsAndPhoneKey[0];
    int mRand2New = mRandsAndPhoneKey[1];
    // The cast keeps only the low 8 bits; for example, 300 becomes 44 and 255 becomes the byte -1.
    byte phoneKey = (byte) mRandsAndPhoneKey[2];

    // The session key is laid out little-endian: bytes 0 to 3 hold mRand1, 4 to 7 hold mRand2, 8
    // to 11 hold mRand1New and 12 to 15 hold mRand2New. For example, mRand1 = 1 gives bytes 01 00
    // 00 00.
    ByteBuffer sessionKeyBuf = ByteBuffer.allocate(16);
    sessionKeyBuf.order(ByteOrder.LITTLE_ENDIAN);

    sessionKeyBuf.putInt(mRand1);
    sessionKeyBuf.putInt(mRand2);
    sessionKeyBuf.putInt(mRand1New);
    sessionKeyBuf.putInt(mRand2New);

    // The confirm command must be encrypted under the new session key, so the ciphers are re-keyed
    // before it is built.
    initCiphers(sessionKeyBuf.array());

    // Fresh values that the lock must echo back; a matching echo shows that both sides derived the
    // same session key.
    int iRand1 = rand.nextInt();
    int iRand2 = rand.nextInt();

    ByteBuffer sendBuffer = AugustLockProtocol.newSmallBuffer();
    AugustLockProtocol.checkStatus(
        AugustLockProtocol.augLockCmdSecurityInitializationCommandWithIndex(
            sendBuffer, iRand1, iRand2, phoneKey));

    byte[] encryptedBytes = encryptBuffer(sendBuffer);
    JSONObject response = connection.sendBytesDefault(
        "HandshakeConfirm",
        encryptedBytes,
        ChannelType.SECURITY_CHANNEL,
        true,
        new PacketMatcher.AnyPacketMatcher());

    // On a mismatch or a missing field the ciphers stay keyed with the session key, but
    // permissionLevel is not updated.
    try {
      int iRand1FromResponse = response.getInt("rand1");
      int iRand2FromResponse = response.getInt("rand2");
      if (iRand1FromResponse != iRand1 || iRand2FromResponse != iRand2){
        throw new BluetoothMessagingException("iRands from response (%d, %d) don't match iRands from command (%d,%d).", iRand1FromResponse, iRand2FromResponse, iRand1, iRand2);
      }
    } catch (JSONException e){
      throw new BluetoothMessagingException(e);
    }

    // Re-keying with the same session key resets the CBC chains, so later traffic on both sides
    // starts from the zero IV again.
    initCiphers(sessionKeyBuf.array());
    // Masking turns the signed byte back into 0 to 255, so a byte of -1 gives 255 and maps to
    // Mercury.
    updatePermissionLevel(phoneKey & 0xFF);
  }




  @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
  public final void handshakeOffline(AugustBluetoothConnection connection, LockPeripheralInfo lockInfo)
      throws BluetoothException, InterruptedException {

    if (lockInfo == null){
      throw new IllegalArgumentException("lockInfo is null inside handshakeOffline");
    }

    byte[] handshakeKey = lockInfo.getHandshakeKey();
    int handshakeSlot = lockInfo.getHandshakeSlot();

    if (handshakeKey == null){
      throw new IllegalArgumentException("handshakeKey is null inside handshakeOffline");
    }

    // initCiphers needs an AES key, and the offline protocol expects exactly 16 bytes.
    if (handshakeKey.length != 16){
      throw new IllegalArgumentException(
          String.format("handshakeKey is only %d bytes. It should be %d bytes",
              handshakeKey.length, 16));
    }

    // The slot is sent as a single byte and later drives updatePermissionLevel, so only 0 to 255
    // can be represented.
    if (handshakeSlot < 0 || handshakeSlot > 255){
      throw new IllegalArgumentException(
          String.format("Can't perform a handshake with key at slot %d. Our handshake protocol only supports handshake keys in the range 0-%d", handshakeSlot, 255));
    }

    LOG.info("Attempting handshakeOffline with handshake key {} at index {}", keyHash(handshakeKey), handshakeSlot);
    LOG.debug("Generating offline handshake command");

    Random rand = secureRandom;
    int mRand1 = rand.nextInt();
    int mRand2 = rand.nextInt();

    ByteBuffer sendBufA = AugustLockProtocol.newSmallBuffer();
    AugustLockProtocol.checkStatus(
        AugustLockProtocol.augLockCmdSecuritySendMobileKeyWithIndex(sendBufA,
            mRand1, mRand2, (byte) handshakeSlot));

    LOG.debug("Generated the handshake packet successfully. Now encrypting it and sending it to the peripheral");

    // the first command is encrypted with the handshake key itself
    initCiphers(handshakeKey);

    // The begin command is encrypted with the raw handshake key, so only a lock holding the same
    // key at that slot can read it and answer.
    byte[] encryptedA = encryptBuffer(sendBufA);

    int selfRand1, selfRand2;

    try {
      JSONObject response = connection.sendBytesDefault(
          "HandshakeBegin",
          encryptedA,
          ChannelType.SECURITY_CHANNEL,
          false,
          new PacketMatcher.AnyPacketMatcher());

      selfRand1 = response.getInt("rand1");
      selfRand2 = response.getInt("rand2");

    } catch (BluetoothMessagingException e){
      LOG.warn("Exception during Authorization usually means that the handshake key {} at slot {} is bad.  Deleting it so that we won't repeat this error", keyHash(handshakeKey), handshakeSlot);
      lockInfo.updateHandshakeKey(null, handshakeSlot);
      PeripheralInfoCache.getInstance3().putPeripheralInfo(lockInfo);
      throw e;
    } catch (JSONException e){
      throw new BluetoothMessagingException(e);
    }

    // the session key values are secret, so they are not logged
    LOG.debug("Creating session key");

    // The same little-endian layout as the online path: the phone's mRand1 and mRand2 first, then
    // the lock's selfRand1 and selfRand2.
    ByteBuffer sessionKeyBuf = ByteBuffer.allocate(16);
    sessionKeyBuf.order(ByteOrder.LITTLE_ENDIAN);
    sessionKeyBuf.putInt(mRand1);
    sessionKeyBuf.putInt(mRand2);
    sessionKeyBuf.putInt(selfRand1);
    sessionKeyBuf.putInt(selfRand2);

    // now we create or ciphers that get used for every other message
    initCiphers(sessionKeyBuf.array());

    LOG.trace("Sending initialization command to the peripheral");

    // now we send an encrypted initialization command
    int iRand1 = rand.nextInt();
    int iRand2 = rand.nextInt();

    ByteBuffer sendBufB = AugustLockProtocol.newSmallBuffer();
    AugustLockProtocol.checkStatus(
        AugustLockProtocol.augLockCmdSecurityInitializationCommandWithIndex(sendBufB,
            iRand1, iRand2, (byte) handshakeSlot));

    // Encrypted with cipher A, now keyed with the session key instead of the handshake key.
    byte[] encryptedB = encryptBuffer(sendBufB);
    JSONObject response = connection.sendBytesDefault(
        "HandshakeConfirm",
        encryptedB,
        ChannelType.SECURITY_CHANNEL,
        false,
        new PacketMatcher.AnyPacketMatcher());

    LOG.trace("Validating the response to initialization command");

    try {
      int iRand1FromResponse = response.getInt("rand1");
      int iRand2FromResponse = response.getInt("rand2");
      if (iRand1FromResponse != iRand1 || iRand2FromResponse != iRand2){
        throw new BluetoothMessagingException("iRands from response (%d, %d) don't match iRands from command (%d, %d).", iRand1FromResponse, iRand2FromResponse, iRand1, iRand2);
      }
    } catch (JSONException e){
      throw new BluetoothMessagingException(e);
    }

    LOG.trace("August Security handshake was successful.  Reinitializing the ciphers.");
    // finally I re-init my ciphers
    initCiphers(sessionKeyBuf.array());

    // The slot number is the permission index; for example, slot 0 gives Admin.
    updatePermissionLevel(handshakeSlot);
  }

  /**
   * this sets the handshake selector that gets called during
   * {@link AugustEncryption#authorizeConnection(AugustBluetoothConnection, String)}
   * you can use this to decide which handshake to use.
   *
   * @param selector the selector that will be invoked when doing a handshake to determine which type of handshake to perform
   */
  public static void setHandshakeSelector(HandshakeSelector selector){
    // Static, so the selector applies to every AugustEncryption instance from the next
    // authorizeConnection call on.
    handshakeSelector = selector;
  }

  /**
   * This has to be set in order for online handshakes to work.
   * If you want to disable online handshakes, then return HandshakeType#OfflineOnly from
   * your {@link HandshakeSelector#selectHandshakeType(String)} method implementation.
   * @param httpInterface interface for doing http requests related to the august backend
   */
  public static void setHttpInterface(HttpInterface httpInterface){
    // Static and shared by every instance; online and PreferOffline fallback handshakes read it at
    // call time.
    AugustEncryption.httpInterface = httpInterface;
  }

  /**
   * The schedulers Luna hands over at start (both Schedulers.io()): the handshake's and the
   * encrypted commands' work. Only stored: no code of the tree reads them yet (the handshake and
   * command paths here run on the caller's thread).
   */
  public static io.reactivex.Scheduler handshakeScheduler;
  public static io.reactivex.Scheduler commandScheduler;

  public static void setHandshakeScheduler(io.reactivex.Scheduler scheduler){
    handshakeScheduler = scheduler;
  }

  public static void setCommandScheduler(io.reactivex.Scheduler scheduler){
    commandScheduler = scheduler;
  }

  public PermissionLevel getPermissionLevel(){
    return permissionLevel;
  }

  /**
   * a HandshakeSelector is used whenever you call
   * {@link AugustEncryption#authorizeConnection(AugustBluetoothConnection, String)}
   * and it determines which type of handshake to use for encryption.
   * See {@link AugustEncryption#setHandshakeSelector(HandshakeSelector)}
   */
  public interface HandshakeSelector {
    /**
     * Called once per authorizeConnection, and only when a selector is set; returning null makes
     * that call throw.
     */
    HandshakeType selectHandshakeType(String lockId) throws InterruptedException;
  }

  /**
   * Chosen per lock by the selector; PreferOffline is also the default when no selector is set.
   */
  public enum HandshakeType {
    OnlineOnly,
    OfflineOnly,
    PreferOffline,
  }

}
