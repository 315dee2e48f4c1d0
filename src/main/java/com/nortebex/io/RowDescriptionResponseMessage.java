package com.nortebex.io;

import com.nortebex.dataengine.ColumnDescription;

import java.util.ArrayList;

/**
 * The columns of the rows to come.
 */
public class RowDescriptionResponseMessage extends ResponseMessage {
    private final ArrayList<ColumnDescription> m_columns = new ArrayList<ColumnDescription>();

    public RowDescriptionResponseMessage(byte[] body) {
        super(MessageType.RowDescription, body);
        int count = m_body.getShort();
        for (int i = 0; i < count; i++) {
            String name = readString();
            int tableOid = m_body.getInt();
            short attribute = m_body.getShort();
            int typeOid = m_body.getInt();
            short typeSize = m_body.getShort();
            int typeModifier = m_body.getInt();
            short format = m_body.getShort();
            m_columns.add(new ColumnDescription(name, tableOid, attribute, typeOid, typeSize, typeModifier, format));
        }
    }

    public ArrayList<ColumnDescription> getRowDescription() {
        return m_columns;
    }
}
