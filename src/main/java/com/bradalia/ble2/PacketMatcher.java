package com.bradalia.ble2;

import org.json.JSONException;

import org.json.JSONObject;

/**
 * a PacketMatcher is an object that matches certain datagrams. For example we might
 * want to match any datagram with command "GetDoorSense". If a match
 * has occurred then {@link #isMatched()} will return true.
 */
public abstract class PacketMatcher {
  public PacketMatcher(){
    matched = false;
  }
  public boolean matched;
  public boolean isMatched(){
    return matched;
  }
  public abstract void matchPacket(JSONObject response) throws JSONException;

  /**
   * A PacketMatcher that accepts every possible packet.
   */
  public static class AnyPacketMatcher extends PacketMatcher {
    public void matchPacket(JSONObject response){
      this.matched = true;
    }
  }

  /**
   * A PacketMatcher that starts out matched, so no packet has to be matched.
   */
  public static class PreMatchedMatcher extends PacketMatcher {
    public PreMatchedMatcher(){
      this.matched = true;
    }
    public void matchPacket(JSONObject response){
      // already matched
    }
  }


  /**
   * A PacketMatcher that matches any packet that matches (magic, command) = (Response, GetStatus)
   * and the response's payload contains a status equal to a given statusValue
   */
  public static class StatusMatcher extends PacketMatcher {
    public String statusValue;
    public StatusMatcher(String statusValue) {
      super();
      this.statusValue = statusValue;
    }
    public void matchPacket(JSONObject response) throws JSONException{
      JSONObject header = response.getJSONObject("header");
      String magic = header.getString("magic");
      String command = header.getString("command");
      if (   magic.equals("Response")
          && command.equals("GetStatus")) {
        JSONObject payload = response.getJSONObject("payload");
        String thisStatusValue = payload.getString("status");
        if (thisStatusValue.equals(statusValue)) {
          this.matched = true;
        }
      }
    }
  }

  /**
   * Can match packets with a given command
   */
  public static class CommandMatcher extends PacketMatcher {
    public String[] commands;
    public boolean acceptAck;

    public CommandMatcher(String command){
      super();
      this.acceptAck = false;
      this.commands = new String[1];
      this.commands[0] = command;
    }
    public void matchPacket(JSONObject response) throws JSONException {
      JSONObject header = response.getJSONObject("header");
      String magic = header.getString("magic");
      boolean acceptableMagic;
      if ("Acknowledge".equals(magic)) {
        acceptableMagic = acceptAck;
      } else if ("Response".equals(magic)) {
        acceptableMagic = true;
      } else {
        acceptableMagic = false;
      }

      if (acceptableMagic) {
        String respCommand = header.getString("command");
        for (String command: commands) {
          if (command.equals(respCommand) ||
              (command.equals("Unlatch") && respCommand.equals("Unlock"))) {
            this.matched = true;
          }
        }
      }
    }

    public void setAcceptAck(boolean acceptAck){
      this.acceptAck = acceptAck;
    }

  }

  /**
   * Matches any packets with a ParamMessage on a given parameter.
   * TARGET_POSITION_CW and TARGET_POSITION_CCW are translated to
   * MOTOR_CCW_EXTENT and MOTOR_CW_EXTENT respectively
   */
  public static class ParameterMatcher extends PacketMatcher {
    public final String paramName;

    public ParameterMatcher(String paramName){
      super();
      this.paramName = paramName;
    }

    public void matchPacket(JSONObject response) throws JSONException{
      JSONObject header = response.getJSONObject("header");
      String magic = header.getString("magic");
      String command = header.getString("command");
      if (   magic.equals("Response")
          && (   command.equals("GetParameter")
                  || command.equals("SetParameter"))) {
        JSONObject payload = response.getJSONObject("payload");
        String parameter = payload.getString("param");

        // convert the target positions into extents
        String expectedParam = paramName;
        if (paramName.equals("TARGET_POSITION_CW")) {
          expectedParam = "MOTOR_CCW_EXTENT";
        } else if (paramName.equals("TARGET_POSITION_CCW")){
          expectedParam = "MOTOR_CW_EXTENT";
        }

        if (parameter.equals(expectedParam)) {
          this.matched = true;
        }
      }
    }
  }
}
