package com.fenreren.product;

/**
 * Progress of a run, counted in steps.
 */
public class ProgressIndicator {
  public int steps;

  public ProgressIndicator(int steps) {
    this.steps = steps;
  }
}
