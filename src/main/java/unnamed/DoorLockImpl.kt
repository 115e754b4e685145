/*
 * Sends door-lock commands through the inherited sendCommand and sendRequest, and answers
 * attribute reads by delegating to the attributes object it wraps. Each command method packs its
 * parameters into a Request and passes the command id, the request, the Request companion and a
 * boolean. The clear-user, set-user, credential and user-code commands pass true, and the four
 * schedule commands pass false. update builds new attributes from the current ones, wraps them in
 * a new instance, hands that to optimisticReturn and only then calls writeAttributes.
 */
package unnamed

import com.google.home.HomeException

/** DoorLockImpl implements [DoorLock].  */
internal class DoorLockImpl(
  val metadata: TraitMetadata.SourceConnectivityHolder,
  client: CommandDevice,
  private val attributes: DoorLockCluster.Attributes,
) : MatterTraitBase(metadata, client), DoorLock, DoorLockCluster.Attributes by attributes,
  UpdatableState<DoorLock, DoorLockCluster.Builder>
{
  public override suspend fun clearYearDaySchedule(yearDayIndex: UByte, userIndex: UShort)
  {
    this.sendCommand(DoorLockCluster.ClearYearDaySchedule.commandId(), DoorLockCluster.ClearYearDaySchedule.Request(yearDayIndex = yearDayIndex, userIndex = userIndex), DoorLockCluster.ClearYearDaySchedule.Request, false)
  }

  public override suspend fun clearWeekDaySchedule(weekDayIndex: UByte, userIndex: UShort)
  {
    this.sendCommand(DoorLockCluster.ClearWeekDaySchedule.commandId(), DoorLockCluster.ClearWeekDaySchedule.Request(weekDayIndex = weekDayIndex, userIndex = userIndex), DoorLockCluster.ClearWeekDaySchedule.Request, false)
  }

  public override suspend fun clearUser(userIndex: UShort)
  {
    this.sendCommand(DoorLockCluster.ClearUser.commandId(), DoorLockCluster.ClearUser.Request(userIndex = userIndex), DoorLockCluster.ClearUser.Request, true)
  }

  public override suspend fun setUser(operationType: DoorLockCluster.DataOperationTypeEnum, userIndex: UShort, userName: String?, userUniqueId: UInt?, userStatus: DoorLockCluster.UserStatusEnum?, userType: DoorLockCluster.UserTypeEnum?, credentialRule: DoorLockCluster.CredentialRuleEnum?)
  {
    this.sendCommand(DoorLockCluster.SetUser.commandId(), DoorLockCluster.SetUser.Request(operationType = operationType, userIndex = userIndex, userName = userName, userUniqueId = userUniqueId, userStatus = userStatus, userType = userType, credentialRule = credentialRule), DoorLockCluster.SetUser.Request, true)
  }

  /**
   * The block may call value on the builder. If it never does, the request carries an empty
   * Optional, while an explicitly passed empty array is still sent, because the builder's flag,
   * not the array length, decides.
   */
  public override suspend fun b3(optionalArgs: DoorLockCluster.SetCredentialData.Args.() -> Unit)
  {
    val builder = CredentialDataArgsBuilder()
    // Must run before toOptional, since the flag toOptional reads is only set inside the block.
    optionalArgs(builder)
    this.sendCommand(DoorLockCluster.SetCredentialData.commandId(), DoorLockCluster.SetCredentialData.Request(args = builder.toOptional()), DoorLockCluster.SetCredentialData.Request, true)
  }

  public override suspend fun j4(optionalArgs: DoorLockCluster.SetUserCode.Args.() -> Unit)
  {
    // A fresh builder per call, so a value from an earlier call never leaks into this request.
    val builder = UserCodeArgsBuilder()
    optionalArgs(builder)
    this.sendCommand(DoorLockCluster.SetUserCode.commandId(), DoorLockCluster.SetUserCode.Request(args = builder.toOptional()), DoorLockCluster.SetUserCode.Request, true)
  }

  public override suspend fun setYearDaySchedule(yearDayIndex: UByte, userIndex: UShort, localStartTime: UInt, localEndTime: UInt)
  {
    this.sendCommand(DoorLockCluster.SetYearDaySchedule.commandId(), DoorLockCluster.SetYearDaySchedule.Request(yearDayIndex = yearDayIndex, userIndex = userIndex, localStartTime = localStartTime, localEndTime = localEndTime), DoorLockCluster.SetYearDaySchedule.Request, false)
  }

  public override suspend fun setWeekDaySchedule(weekDayIndex: UByte, userIndex: UShort, daysMask: DoorLockCluster.DaysMaskMap, startHour: UByte, startMinute: UByte, endHour: UByte, endMinute: UByte)
  {
    this.sendCommand(DoorLockCluster.SetWeekDaySchedule.commandId(), DoorLockCluster.SetWeekDaySchedule.Request(weekDayIndex = weekDayIndex, userIndex = userIndex, daysMask = daysMask, startHour = startHour, startMinute = startMinute, endHour = endHour, endMinute = endMinute), DoorLockCluster.SetWeekDaySchedule.Request, false)
  }

  public override suspend fun clearCredential(credential: DoorLockCluster.CredentialStruct?)
  {
    this.sendCommand(DoorLockCluster.ClearCredential.commandId(), DoorLockCluster.ClearCredential.Request(credential = credential), DoorLockCluster.ClearCredential.Request, true)
  }

  public override suspend fun setCredential(operationType: DoorLockCluster.DataOperationTypeEnum, credential: DoorLockCluster.CredentialStruct, credentialData: ByteArray, userIndex: UShort?, userStatus: DoorLockCluster.UserStatusEnum?, userType: DoorLockCluster.UserTypeEnum?): DoorLockCluster.SetCredentialTransaction.Response
  {
    // The only command that awaits a reply: sendRequest decodes it with the Response companion and
    // returns it to the caller.
    return this.sendRequest(DoorLockCluster.SetCredentialTransaction.commandId(), DoorLockCluster.SetCredentialTransaction.Request(operationType = operationType, credential = credential, credentialData = credentialData, userIndex = userIndex, userStatus = userStatus, userType = userType), DoorLockCluster.SetCredentialTransaction.Request, DoorLockCluster.SetCredentialTransaction.Response, true)
  }

  @Throws(HomeException::class)
  public override suspend fun update(optimisticReturn: (DoorLock) -> Unit, init: DoorLockCluster.Builder.() -> Unit): DoorLock
  {
    // Seeded with the current attributes before init applies the caller's changes.
    val builder = DoorLockCluster.Builder(attributes)
    init(builder)
    // Shares metadata and client with this instance but reads attributes from the builder, so it
    // shows the requested values.
    val doorLock = DoorLockImpl(metadata, client, builder)
    // Runs before writeAttributes, so the caller sees the new state even if the write then throws
    // HomeException.
    optimisticReturn(doorLock)
    this.writeAttributes(DoorLockCluster.Builder, builder, false)
    return doorLock
  }

  /**
   * Compares metadata and attributes only, so two instances with different clients but the same
   * values are equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DoorLockImpl) return false
    if (metadata != other.metadata) return false
    if (attributes != other.attributes) return false
    return true
  }

  /**
   * Prints the attribute values alone, without metadata.
   */
  public override fun toString(): String = attributes.toString()
}
