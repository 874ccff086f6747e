/*
 * Stand-in for a Testin SDK class, named as CacheManager names it: its base, holding the executor
 * (a) that CacheManager.executor() makes.
 */
package com.testin.agent.d.a;

import java.util.concurrent.ExecutorService;

public class a_2 {

    protected ExecutorService a;
}
