package unnamed

/**
 * [LockAccessState] holds the list item [models] together with the [currentLockAccessLevel] and
 * an optional [stagedLockAccessLevel]. When the staged level is non-null it takes precedence over
 * the current one.
 */
data class LockAccessState(
    val models: List<ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>>,
    val currentLockAccessLevel: LockAccessLevel,
    val stagedLockAccessLevel: LockAccessLevel?,
) {
  /**
   * Rows are appended in call order, so the permissions row lands wherever the first set call
   * occurs among the level rows.
   */
  class Builder(mCurrentLockAccessLevel: LockAccessLevel, mStagedLockAccessLevel: LockAccessLevel?) {
    private val currentLockAccessLevel: LockAccessLevel = mCurrentLockAccessLevel
    private val stagedLockAccessLevel: LockAccessLevel? = mStagedLockAccessLevel

    /** The effective access level, either staged or applied. */
    val effectiveLockAccessLevel: LockAccessLevel = stagedLockAccessLevel ?: currentLockAccessLevel

    private val models = ArrayList<ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>>(4)

    // The permissions item is added to the models on first use
    private val items: MutableList<AccessItemData.AccessPermissionsItemData.PermissionState> by lazy {
      // Runs once, on the first set call, appending the permissions row; with no set call the
      // models get no permissions row. The same list is handed to AccessPermissionsItemData, so later set
      // calls still reach it.
      val items = ArrayList<AccessItemData.AccessPermissionsItemData.PermissionState>(6)
      models +=
          ListItemModel(
              2,
              LockAccessLevelItemIdentifier.ID_PERMISSIONS,
              AccessItemData.AccessPermissionsItemData(items))
      items
    }

    /**
     * The row is marked selected when its level equals the effective level, so at most one of
     * owner, none and guest is selected. Each call appends again, so calling twice gives a
     * duplicate row.
     */
    fun addOwner(isSelectable: Boolean): Builder {
      models +=
          ListItemModel(
              1,
              LockAccessLevelItemIdentifier.ID_OWNER,
              AccessItemData.AccessLevelItemData(
                  level = LockAccessLevel.OWNER,
                  attributes = AccessAttributes(effectiveLockAccessLevel == LockAccessLevel.OWNER, isSelectable)))
      return this
    }

    fun addNone(isSelectable: Boolean): Builder {
      models +=
          ListItemModel(
              1,
              LockAccessLevelItemIdentifier.ID_NONE,
              AccessItemData.AccessLevelItemData(
                  level = LockAccessLevel.NONE,
                  attributes =
                  AccessAttributes(effectiveLockAccessLevel == LockAccessLevel.NONE, isSelectable)))
      return this
    }

    fun addGuest(isSelectable: Boolean): Builder {
      models +=
          ListItemModel(
              1,
              LockAccessLevelItemIdentifier.ID_GUEST,
              AccessItemData.AccessLevelItemData(
                  level = LockAccessLevel.GUEST,
                  attributes =
                  AccessAttributes(effectiveLockAccessLevel == LockAccessLevel.GUEST, isSelectable)))
      return this
    }

    /**
     * Each set call appends a state with a fixed code and 1 or 0 for true or false. Repeated calls
     * add entries instead of replacing one.
     */
    fun setViewable(viewable: Boolean): Builder {
      items.add(
          AccessItemData.AccessPermissionsItemData.PermissionState(
              5,
              if (viewable) 1
              else 0))
      return this
    }

    fun setEditable(enabled: Boolean): Builder {
      items.add(
          AccessItemData.AccessPermissionsItemData.PermissionState(
              3,
              if (enabled) 1
              else 0))
      return this
    }

    fun setAllowed(enabled: Boolean): Builder {
      items.add(
          AccessItemData.AccessPermissionsItemData.PermissionState(
              2,
              if (enabled) 1
              else 0))
      return this
    }

    fun setVisible(viewable: Boolean): Builder {
      items.add(
          AccessItemData.AccessPermissionsItemData.PermissionState(
              6,
              if (viewable) 1
              else 0))
      return this
    }

    fun setActive(enabled: Boolean): Builder {
      items.add(
          AccessItemData.AccessPermissionsItemData.PermissionState(
              1,
              if (enabled) 1
              else 0))
      return this
    }

    fun setLocked(enabled: Boolean): Builder {
      items.add(
          AccessItemData.AccessPermissionsItemData.PermissionState(
              4,
              if (enabled) 1
              else 0))
      return this
    }

    /**
     * Passes the builder's own models list, not a copy, so further builder calls after build still
     * change the result.
     */
    fun build(): LockAccessState {
      return LockAccessState(models, currentLockAccessLevel, stagedLockAccessLevel)
    }
  }
}
