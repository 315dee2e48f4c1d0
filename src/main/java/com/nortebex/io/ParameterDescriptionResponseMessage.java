/*
 * Parses a parameter-description message into the type OIDs of a prepared statement's parameters,
 * one for each parameter, in order.
 */
package com.nortebex.io;

/**
 * The types (OIDs) of a prepared statement's parameters.
 */
public class ParameterDescriptionResponseMessage extends ResponseMessage {
    private final int[] m_typeOids;

    public ParameterDescriptionResponseMessage(byte[] body) {
        super(MessageType.ParameterDescription, body);
        // The body starts with a 16-bit count followed by that many 32-bit OIDs; a count of 2
        // reads two ints.
        m_typeOids = new int[m_body.getShort()];
        for (int i = 0; i < m_typeOids.length; i++) {
            m_typeOids[i] = m_body.getInt();
        }
    }

    public int[] getTypeOids() {
        return m_typeOids;
    }
}
