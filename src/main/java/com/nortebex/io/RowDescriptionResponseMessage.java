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
            m_body.getInt(); // the table's OID
            m_body.getShort(); // the column's number in the table
            int typeOid = m_body.getInt();
            short typeSize = m_body.getShort();
            int typeModifier = m_body.getInt();
            m_body.getShort(); // the format: text
            m_columns.add(new ColumnDescription(name, typeOid, typeSize, typeModifier));
        }
    }

    public ArrayList<ColumnDescription> getRowDescription() {
        return m_columns;
    }
}
