/*
 * Gives the user-action trace logger one fixed log4j name for every caller; the class cannot be
 * instantiated.
 */
package org.brametro.bugreport;

import org.apache.log4j.Logger;

/**
 * Trace loggers. <code>user</code> records what the user does (menus, keys, clicks), so a bug
 * report can replay the steps that led to a problem.
 */
public class Trace
{
  public static final Logger user = Logger.getLogger(Trace.class.getName() + ".user");

  private Trace()
  {
    // not constructible
  }
}
