package com.fenreren.product.error;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;

/**
 * Nested element of a product's Ant task: its tasks run when the product reports errors, in place
 * of failing the build.
 */
public class ErrorTaskContainer extends Task implements TaskContainer {
  private final List<Task> tasks = new ArrayList<Task>();

  public void addTask(Task task) {
    tasks.add(task);
  }

  public void outputError(ErrorHandler errorHandler) {
    if (errorHandler.outputError()) {
      for (Task task : tasks) {
        task.perform();
      }
    }
  }
}
