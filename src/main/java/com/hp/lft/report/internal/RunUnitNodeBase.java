package com.hp.lft.report.internal;

import com.hp.lft.report.Status;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * A node of the report tree: a level, a step or a verification.
 */
public interface RunUnitNodeBase {
    UUID getId();

    void setId(UUID id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    Status getStatus();

    void setStatus(Status status);

    Throwable getException();

    void setException(Throwable exception);

    RunUnitNodeType getNodeType();

    void setNodeType(RunUnitNodeType nodeType);

    RunUnitNodeBase getParent();

    void setParent(RunUnitNodeBase parent);

    RunUnitNodeState getState();

    void setState(RunUnitNodeState state);

    /** Whether a node of the same type goes inside this one rather than beside it. */
    boolean isNestingAllowed();

    /** Marks the node done and records its duration from its creation. */
    void closeLevel();

    /** In milliseconds. */
    long getDuration();

    void setDuration(long duration);

    /** When the node was made. */
    Date getTime();

    ImageDetails getImageDetails();

    void setImageDetails(ImageDetails imageDetails);

    Map<String, Object> getReportAdditionalData();

    void setReportAdditionalData(Map<String, Object> reportAdditionalData);

    /** A copy of the node with its own id. */
    RunUnitNodeBase cloneNode() throws CloneNotSupportedException;
}
