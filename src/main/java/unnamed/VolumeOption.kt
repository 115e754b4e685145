/*
 * The volume settings that can be adjusted: three hub options and a siren volume.
 */
package unnamed

enum class VolumeOption {
  HUB_VOLUME_OPTION_CHIME,
  HUB_VOLUME_OPTION_TROUBLE,
  HUB_VOLUME_OPTION_SIREN,
  SIREN_VOLUME
}
