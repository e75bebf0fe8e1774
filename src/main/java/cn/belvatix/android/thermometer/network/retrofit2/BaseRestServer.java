/*
 * Gives every subclass instance a protected IGenerator, an R2GeneratorImpl created by the instance
 * initializer before any constructor body runs.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import cn.belvatix.android.thermometer.network.basic.IGenerator;
import cn.belvatix.android.thermometer.network.retrofit2.impl.R2GeneratorImpl;

public class BaseRestServer {
    protected final IGenerator generator;

    {
        generator = new R2GeneratorImpl();
    }


}
