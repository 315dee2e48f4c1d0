/*
 * A leaf node of the report tree that keeps every field itself. Its time is taken when it is made,
 * and closeLevel turns it into a duration, so the node should be created when its step starts.
 * cloneNode builds on Object.clone, then gives the copy a new id and a map of its own.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.Status;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A report node without children. It starts in progress and passed, with an id of its own.
 */
public class RunUnitNodeBaseImpl implements RunUnitNodeBase, Cloneable {
    /**
     * Each instance draws its own random id; setId replaces it.
     */
    protected UUID id = UUID.randomUUID();
    protected String name;
    protected String description;
    protected Status status = Status.Passed;
    protected Throwable exception;
    protected RunUnitNodeType nodeType;
    protected RunUnitNodeBase parent;
    protected RunUnitNodeState state = RunUnitNodeState.InProgress;
    protected long duration;
    protected Date time = ReportUtils.getCurrentDateTime();
    protected ImageDetails imageDetails;
    protected Map<String, Object> reportAdditionalData = new HashMap<String, Object>();

    public RunUnitNodeBaseImpl(RunUnitNodeType nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public Throwable getException() {
        return exception;
    }

    @Override
    public void setException(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public RunUnitNodeType getNodeType() {
        return nodeType;
    }

    @Override
    public void setNodeType(RunUnitNodeType nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public RunUnitNodeBase getParent() {
        return parent;
    }

    @Override
    public void setParent(RunUnitNodeBase parent) {
        this.parent = parent;
    }

    @Override
    public RunUnitNodeState getState() {
        return state;
    }

    @Override
    public void setState(RunUnitNodeState state) {
        this.state = state;
    }

    @Override
    public boolean isNestingAllowed() {
        // Only Context and Region nodes nest; every other type, including a null type, gives
        // false.
        return nodeType == RunUnitNodeType.Context || nodeType == RunUnitNodeType.Region;
    }

    @Override
    public void closeLevel() {
        // A second call returns early, so the duration from the first close stays. Example: a node
        // made at 1000 ms and closed at 1250 ms gets 250; a later call at 1400 ms leaves it at
        // 250.
        if (state == RunUnitNodeState.Done) {
            return;
        }
        duration = ReportUtils.getCurrentDateTime().getTime() - time.getTime();
        state = RunUnitNodeState.Done;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public ImageDetails getImageDetails() {
        return imageDetails;
    }

    @Override
    public void setImageDetails(ImageDetails imageDetails) {
        this.imageDetails = imageDetails;
    }

    @Override
    public Map<String, Object> getReportAdditionalData() {
        return reportAdditionalData;
    }

    @Override
    public void setReportAdditionalData(Map<String, Object> reportAdditionalData) {
        this.reportAdditionalData = reportAdditionalData;
    }

    @Override
    public RunUnitNodeBase cloneNode() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy shares name, parent, exception and
        // image details with the original and keeps its time and state. A copy of a done node
        // stays done, and closing an in-progress copy measures from the original's creation.
        RunUnitNodeBaseImpl clone = (RunUnitNodeBaseImpl) clone();
        clone.id = UUID.randomUUID();
        // The map is copied so entries put on the clone do not show in the original, though the
        // values inside are still shared.
        clone.reportAdditionalData = new HashMap<String, Object>(reportAdditionalData);
        return clone;
    }
}
