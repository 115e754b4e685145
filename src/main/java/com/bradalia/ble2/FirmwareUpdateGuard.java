package com.bradalia.ble2;

import java.io.File;

import unnamed.Guardable;

/**
 * Used to prevent simultaneous attempts to install firmware from
 * different files.
 */
public abstract class FirmwareUpdateGuard implements Guardable, Runnable{
  public static File installingFile;

  /** How long the whole update is expected to take, in milliseconds (both update tasks report it). */
  public abstract long getExpectedDuration();

  public static boolean isFirmwareGuardHeld(){
    synchronized (FirmwareUpdateGuard.class){
      return installingFile != null;
    }
  }

  public void clearFirmwareGuard(){
    synchronized (FirmwareUpdateGuard.class) {
      installingFile = null;
    }
  }

  public boolean hasFirmwareGuard(){
    synchronized (FirmwareUpdateGuard.class) {
      return isFirmwareGuardHeld();
    }
  }

  public void setFirmwareGuard(File file){
    synchronized (FirmwareUpdateGuard.class) {
      if (file == null){
        throw new IllegalStateException("attempting to set the guard variable to null, are you trying clear the firmware update guard? call clearFirmewareUpdateGuard instead");
      }
      if (installingFile != null) {
        throw new IllegalStateException(
            String.format("Can't install firmware from file '%s'. Another task is already installing firmware from file '%s'", file, installingFile)
        );
      } else {
        installingFile = file;
      }
    }
  }
}
