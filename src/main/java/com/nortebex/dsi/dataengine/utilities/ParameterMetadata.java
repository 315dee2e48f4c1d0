package com.nortebex.dsi.dataengine.utilities;

/**
 * A parameter of a prepared statement: its number (1-based), direction, type and nullability.
 */
public class ParameterMetadata {
    private final int m_parameterNumber;
    private final ParameterType m_parameterType;
    private final TypeMetadata m_typeMetadata;
    private final Nullable m_nullable;
    private final boolean m_convertInputToString;

    /**
     * @param convertInputToString whether values are sent to the server as their text, whatever
     *                             their type
     */
    public ParameterMetadata(int parameterNumber, ParameterType parameterType, TypeMetadata typeMetadata,
                             Nullable nullable, boolean convertInputToString) {
        m_parameterNumber = parameterNumber;
        m_parameterType = parameterType;
        m_typeMetadata = typeMetadata;
        m_nullable = nullable;
        m_convertInputToString = convertInputToString;
    }

    public int getParameterNumber() {
        return m_parameterNumber;
    }

    public ParameterType getParameterType() {
        return m_parameterType;
    }

    public TypeMetadata getTypeMetadata() {
        return m_typeMetadata;
    }

    public Nullable getNullable() {
        return m_nullable;
    }

    public boolean shouldConvertInputToString() {
        return m_convertInputToString;
    }
}
