/*
 * Ant task whose product is a SOARDebugInfosPostLinker. It passes the executableFile, soarFile and
 * outputFile attributes to the product's SoarOptions.
 */
package com.fenreren.tool.soar.debug;

import com.fenreren.product.ProductAntTask;
import com.fenreren.product.ProductTool;

/**
 * Ant task running the SOAR debug infos post-linker.
 */
public class SOARDebugInfosPostLinkerTask extends ProductAntTask {

    @Override
    protected ProductTool createProduct() {
        return new SOARDebugInfosPostLinker();
    }

    @Override
    public SoarOptions getOptions() {
        // Narrows the options to SoarOptions so the setters below can reach the SOAR fields; the
        // cast fails if the options are of another type.
        return (SoarOptions) super.getOptions();
    }

    public void setExecutableFile(String executableFile) {
        getOptions().setExecutableFile(executableFile);
    }

    public void setSoarFile(String soarFile) {
        getOptions().setSoarFile(soarFile);
    }

    public void setOutputFile(String outputFile) {
        getOptions().setOutputFile(outputFile);
    }
}
