package com.hp.lft.report.internal;

/**
 * Represents an enumeration of types that the report supports when running a test.
 * The enumeration is used when you add a Run Unit Node to results.
 */
public enum RunUnitNodeType {
    /**
     * Represents the root node of a run.
     */
    Run,

    /**
     * Represents an assembly.
     */
    Assembly,

    /**
     * Represents a package.
     */
    Package,

    /**
     * Represents a class.
     */
    Class,

    /**
     * Represents one of a series of classes which run in sequence.
     */
    ClassCase,

    /**
     * Represents a test that does not include test steps.
     */
    Test,

    /**
     * Represents one of a series of tests which run in sequence.
     */
    TestCase,

    /**
     * Represents a test step.
     */
    Step,

    /**
     * Represents a custom test step.
     */
    CustomStep,

    /**
     * Represents a region.
     */
    Region,

    /**
     * Represents a context.
     */
    Context,

    /**
     * Represents a run-time error.
     */
    RunTimeError,

    /**
     * Represents an output value verification.
     */
    Verification,

    /**
     * Represents a business process.
     */
    BusinessProcess,

    /**
     * Represents a business component.
     */
    BusinessComponent,

    /**
     * Represents a flow.
     */
    Flow,

    /**
     * Represents a group.
     */
    Group,

    /**
     * Represents an iteration of a group of run units.
     */
    Iteration,

    /**
     * Represents an XML element.
     */
    Xml,

    /**
     * Represents a mix of run nodes.
     */
    Mix
}
