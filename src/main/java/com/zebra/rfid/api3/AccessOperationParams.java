package com.zebra.rfid.api3;

/**
 * One access operation: its code and the parameters of that operation. With
 * isPerformingAccessSequence set, the access sequence runs too.
 */
public class AccessOperationParams {
    public ProtocolAbstract.ACCESS_OPERATION_CODE m_AccessOperationCode;
    public TagAccess.ReadAccessParams m_ReadAccessParams;
    public TagAccess.WriteAccessParams m_WriteAccessParams;
    public TagAccess.LockAccessParams m_LockAccessParams;
    public TagAccess.KillAccessParams m_KillAccessParams;
    public TagAccess.BlockEraseAccessParams m_BlockEraseAccessParams;
    public TagAccess.BlockPermaLockAccessParams m_BlockPermalockAccessParams;
    public boolean isPerformingAccessSequence;
}
