/*
 * Empty class with no members; it does not extend Action.
 */
package com.solvalix.ninja.objects.chara.action;

public class RunningSearch {
}
