/*
 * Loads each protobuf outer class of the app and compares its file descriptor's name and proto
 * package. A class whose embedded descriptor fails to build therefore fails here rather than on
 * first use elsewhere. The last test also checks that fields 5 to 8 of LogReportEvent resolve to
 * the message types built by LogEventPackage, which holds only when that dependency between the
 * two descriptors is resolved.
 */
package com.renrevo.proto;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.Descriptors.FileDescriptor;
import com.renrevo.analytics.client.LogBasePackage;
import com.renrevo.analytics.client.LogCommonPackage;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.analytics.client.LogPackage;
import com.renrevo.server.api.Api;

import org.junit.Test;

/**
 * Every protobuf outer class, generated from src/main/proto or kept from the first commit, must
 * build its file descriptor: a descriptor whose bytes do not parse, or that names a type its
 * dependencies lack, makes the class fail to load.
 */
public class DescriptorsTest {

    /**
     * The package assertion's message is the file name, so a mismatch says which file it came
     * from. The expected packages are the proto packages in the descriptors, which differ from the
     * Java packages.
     */
    private static void check(String fileName, String protoPackage, FileDescriptor descriptor) {
        assertEquals(fileName, descriptor.getName());
        assertEquals(fileName, protoPackage, descriptor.getPackage());
    }

    @Test
    public void firstCommitDescriptorsLoad() {
        // Calling getDescriptor() loads the outer class and builds its descriptor, which is what
        // each of these lines exercises.
        check("credits.proto", "com.xjy.proto", Credits.getDescriptor());
        check("pingxx.proto", "com.xjy.proto", Pingxx.getDescriptor());
        check("log_base_package.proto", "com.xjy.analytics.client", LogBasePackage.getDescriptor());
        check("log_common_package.proto", "com.xjy.analytics.client", LogCommonPackage.getDescriptor());
        check("log_package.proto", "com.xjy.analytics.client", LogPackage.getDescriptor());
    }

    @Test
    public void generatedDescriptorsLoad() {
        check("activities.proto", "com.xjy.proto", Activities.getDescriptor());
        check("bindings.proto", "com.xjy.proto", Bindings.getDescriptor());
        check("core.proto", "com.xjy.proto", Core.getDescriptor());
        check("locations.proto", "com.xjy.proto", Locations.getDescriptor());
        check("others.proto", "com.xjy.proto", Others.getDescriptor());
        check("subscriptions.proto", "com.xjy.proto", Subscriptions.getDescriptor());
        check("users.proto", "com.xjy.proto", Users.getDescriptor());
        check("api.proto", "com.xjy.server.api", Api.getDescriptor());
        check("log_event_package.proto", "com.xjy.analytics.client", LogEventPackage.getDescriptor());
    }

    @Test
    public void logPackageFindsTheEventTypes() {
        // LogReportEvent's event fields 5 to 8 name the messages of log_event_package.proto.
        assertEquals(LogEventPackage.SocialShareEvent.getDescriptor(),
                LogPackage.LogReportEvent.getDescriptor().findFieldByNumber(5).getMessageType());
        // Each field number is looked up on the descriptor, and the type it resolves to must equal
        // the descriptor LogEventPackage exposes for that message.
        assertEquals(LogEventPackage.SearchEvent.getDescriptor(),
                LogPackage.LogReportEvent.getDescriptor().findFieldByNumber(6).getMessageType());
        assertEquals(LogEventPackage.SwitchCityEvent.getDescriptor(),
                LogPackage.LogReportEvent.getDescriptor().findFieldByNumber(7).getMessageType());
        assertEquals(LogEventPackage.NavigationEvent.getDescriptor(),
                LogPackage.LogReportEvent.getDescriptor().findFieldByNumber(8).getMessageType());
    }
}
