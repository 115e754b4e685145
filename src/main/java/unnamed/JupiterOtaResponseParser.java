/*
 * Turns raw OTA response packets into JSON objects and maps numeric state codes to OtaState.
 * parseResponse checks the command name and packet, stores the first byte as an unsigned status,
 * and for GET_PROGRESS also decodes a version and two little-endian counters. OtaCommand gives
 * each command's wire byte, and OtaUuids holds two fixed UUIDs.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JupiterOtaResponseParser {
   public static String otaSendDataCommand = "jupiterOtaSendData";

   public static JSONObject parseResponse(String command, byte[] packet) throws JSONException {
      if (command != null && command.length() != 0) {
         if (packet != null && packet.length != 0) {
            HashMap values = new HashMap();
            // The mask keeps the byte unsigned and boxes it as a Long, so 0xFF gives 255 instead
            // of -1.
            values.put("status", packet[0] & 0xffL);
            if (command.equals(otaSendDataCommand)) {
               return new JSONObject(values);
            } else {
               // valueOf throws IllegalArgumentException for any name that is not exactly an
               // OtaCommand constant, which is why the send-data name is checked first.
               switch (OtaCommand.valueOf(command)) {
               case PREPARE_DOWNLOAD:
               case DOWNLOAD:
               case VERIFY:
               case FINISH:
               case ABORT:
               case PAUSE_OTA:
               case RESUME_OTA:
               case GET_STATE:
                  return new JSONObject(values);
               case GET_PROGRESS:
                  // A one-byte progress reply carries only the status. Longer replies need at
                  // least eight bytes, and any bytes missing up to index 11 are read as zero
                  // because copyOfRange pads.
                  if (packet.length == 1) {
                     return new JSONObject(values);
                  } else {
                     values.put("major", packet[1] & 0xffL);
                     values.put("minor", packet[2] & 0xffL);
                     values.put("patch", packet[3] & 0xffL);
                     // Bytes 4 to 7 are read little-endian and masked to unsigned: hex 10 27 00 00
                     // gives 10000, and FF FF FF FF gives 4294967295 rather than -1.
                     long sentBytes = ByteBuffer.wrap(Arrays.copyOfRange(packet, 4, 8)).order(ByteOrder.LITTLE_ENDIAN).getInt() & 4294967295L;
                     long partCrc = ByteBuffer.wrap(Arrays.copyOfRange(packet, 8, 12)).order(ByteOrder.LITTLE_ENDIAN).getInt() & 4294967295L;
                     values.put("sent_bytes", sentBytes);
                     values.put("part_crc", partCrc);
                     return new JSONObject(values);
                  }
               default:
                  throw new IllegalArgumentException("unable to build json for response packet");
               }
            }
         } else {
            throw new IllegalArgumentException("responsePacket cannot be empty");
         }
      } else {
         throw new IllegalArgumentException("commandStr cannot be empty");
      }
   }

   /**
    * Each code equals the OtaState ordinal, from 0 for IDLE to 8 for TRANSFER_COMPLETE; any other
    * code throws IllegalArgumentException.
    */
   public static OtaState stateFromCode(int code) throws IllegalArgumentException {
      switch (code) {
      case 0:
         return OtaState.IDLE;
      case 1:
         return OtaState.READY_FOR_DOWNLOAD;
      case 2:
         return OtaState.DATA_TRANSFER;
      case 3:
         return OtaState.VERIFIED;
      case 4:
         return OtaState.ABORTED;
      case 5:
         return OtaState.PAUSED;
      case 6:
         return OtaState.PAUSED_VERIFIED;
      case 7:
         return OtaState.SIGNATURE_TRANSFER;
      case 8:
         return OtaState.TRANSFER_COMPLETE;
      default:
         throw new IllegalArgumentException("unsupported response");
      }
   }

   public static enum OtaCommand {
      PREPARE_DOWNLOAD,
      DOWNLOAD,
      VERIFY,
      FINISH,
      ABORT,
      GET_PROGRESS,
      PAUSE_OTA,
      RESUME_OTA,
      GET_STATE;

      public byte getByteValue() {
         // Wire bytes start at 1, so PREPARE_DOWNLOAD is 1 and GET_STATE is 9; reordering the
         // constants changes these values.
         return (byte) (this.ordinal() + 1);
      }
   }

   public static enum OtaState {
      IDLE,
      READY_FOR_DOWNLOAD,
      DATA_TRANSFER,
      VERIFIED,
      ABORTED,
      PAUSED,
      PAUSED_VERIFIED,
      SIGNATURE_TRANSFER,
      TRANSFER_COMPLETE
   }

   public static class OtaUuids {
      public static final UUID dataUuid = UUID.fromString("bd4ac615-0b45-11e3-8ffd-0800200c9a66");
      public static final UUID controlUuid = UUID.fromString("bd4ac616-0b45-11e3-8ffd-0800200c9a66");
   }
}
