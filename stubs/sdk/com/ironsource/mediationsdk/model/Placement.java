// Stand-in for the IronSource mediation SDK, not the real SDK: see stubs/ in README.md.
package com.ironsource.mediationsdk.model;

/**
 * The placement a reward is given for; the SDK's callers read nothing from it.
 */
public class Placement {
}
