/*
 * Runs the task through an Ant project configured from src/test/resources/build.xml. Target good
 * must write a non-empty output file, and target failing must end the build with "Terminated with
 * errors". Target container must run its nested tasks, which set the property containerRan.
 */
package com.fenreren.tool.soar.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SOARDebugInfosPostLinkerTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runsFromAnAntBuild() {
        File output = new File(folder.getRoot(), "out.elf");
        Project project = new Project();
        project.init();
        // Passed as a user property so the build file can write its output into the temporary
        // folder.
        project.setUserProperty("out", output.getPath());
        ProjectHelper.configureProject(project, new File("src/test/resources/build.xml"));
        project.executeTarget("good");
        assertTrue(output.length() > 0);
        try {
            // This target must throw a BuildException; reaching fail means the build did not stop.
            project.executeTarget("failing");
            fail();
        } catch (BuildException e) {
            assertEquals("Terminated with errors", e.getMessage());
        }
        project.executeTarget("container");
        assertEquals("yes", project.getProperty("containerRan"));
    }
}
