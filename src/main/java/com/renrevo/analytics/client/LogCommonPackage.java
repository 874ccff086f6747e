package com.renrevo.analytics.client;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class LogCommonPackage {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_com_renrevo_analytics_client_NetworkPackage_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_renrevo_analytics_client_NetworkPackage_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_renrevo_analytics_client_AccountPackage_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_renrevo_analytics_client_AccountPackage_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_renrevo_analytics_client_TimePackage_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_renrevo_analytics_client_TimePackage_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_renrevo_analytics_client_LocationPackage_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_renrevo_analytics_client_LocationPackage_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_renrevo_analytics_client_LaunchSourcePackage_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_renrevo_analytics_client_LaunchSourcePackage_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_renrevo_analytics_client_CommonPackage_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_renrevo_analytics_client_CommonPackage_fieldAccessorTable;

    static {
        // Serialized form of log_common_package.proto
        String[] descriptorData = {"\n\u0018log_common_package.proto\u0012\u0018com.xjy.analytics.client\"\u00a9\u0003\n\u000eNetworkPackage\u0012;\n\u0004type\u0018\u0001 \u0001(\u000e2-.com.xjy.analytics.client.NetworkPackage.Type\u0012B\n\bsub_type\u0018\u0002 \u0001(\u000e20.com.xjy.analytics.client.NetworkPackage.Subtype\u0012\u000b\n\u0003isp\u0018\u0003 \u0001(\t\u0012\u0011\n\tremote_ip\u0018\u0004 \u0001(\u0003\".\n\u0004Type\u0012\u0010\n\fUNKNOWN_TYPE\u0010\0\u0012\b\n\u0004WIFI\u0010\u0001\u0012\n\n\u0006MOBILE\u0010\u0002\"\u00c5\u0001\n\u0007Subtype\u0012\u000b\n\u0007UNKNOWN\u0010\0\u0012\b\n\u0004GPRS\u0010\u0001\u0012\b\n\u0004EDGE\u0010\u0002\u0012\b\n\u0004UMTS\u0010\u0003\u0012\b\n\u0004CDMA\u0010\u0004\u0012\n\n\u0006EVDO_0\u0010\u0005\u0012\n\n\u0006EVDO_A\u0010\u0006\u0012\u000e\n\nCDMA_1xRTT\u0010\u0007\u0012\t\n\u0005HSDPA\u0010\b\u0012\t\n\u0005",
                "HSUPA\u0010\t\u0012\b\n\u0004HSPA\u0010\n\u0012\b\n\u0004IDEN\u0010\u000b\u0012\n\n\u0006EVDO_B\u0010\f\u0012\u0007\n\u0003LTE\u0010\r\u0012\t\n\u0005EHRPD\u0010\u000e\u0012\t\n\u0005HSPAP\u0010\u000f\u0012\b\n\u0004LTEA\u0010\u0010\"\u001d\n\u000eAccountPackage\u0012\u000b\n\u0003uid\u0018\u0001 \u0001(\t\"B\n\u000bTimePackage\u0012\u001a\n\u0012local_elapsed_time\u0018\u0001 \u0001(\u0003\u0012\u0017\n\u000flocal_timestamp\u0018\u0002 \u0001(\u0003\"6\n\u000fLocationPackage\u0012\u0011\n\tlongitude\u0018\u0001 \u0001(\u0002\u0012\u0010\n\blatitude\u0018\u0002 \u0001(\u0002\"\u00ec\u0002\n\u0013LaunchSourcePackage\u0012D\n\u0006source\u0018\u0001 \u0001(\u000e24.com.xjy.analytics.client.LaunchSourcePackage.Source\u0012\u000f\n\u0007keyword\u0018\u0002 \u0001(\t\u0012\"\n\u001aopen_provider_package_name\u0018\u0003 \u0001(\t\"\u00d9\u0001\n\u0006Source\u0012\u000b\n\u0007UNK",
                "NOWN\u0010\0\u0012\n\n\u0006SYSTEM\u0010\u0001\u0012\u000b\n\u0007IAS_APP\u0010\u0002\u0012\r\n\tIAS_HTML5\u0010\u0003\u0012\u0019\n\u0015NOTIFICATION_DOWNLOAD\u0010\u0004\u0012\u001d\n\u0019NOTIFICATION_SELF_UPGRADE\u0010\u0005\u0012\u0014\n\u0010NOTIFICATION_ACT\u0010\u0006\u0012\u0016\n\u0012NOTIFICATION_TOPIC\u0010\u0007\u0012\u0015\n\u0011NOTIFICATION_CHAT\u0010\b\u0012\u001b\n\u0017NOTIFICATION_GROUP_CHAT\u0010\t\"\u00a0\u0002\n\rCommonPackage\u0012;\n\ftime_package\u0018\u0001 \u0002(\u000b2%.com.xjy.analytics.client.TimePackage\u0012A\n\u000fnetwork_package\u0018\u0002 \u0002(\u000b2(.com.xjy.analytics.client.NetworkPackage\u0012A\n\u000faccount_package\u0018\u0003 \u0001(\u000b2(.com.xjy.analytics.client",
                ".AccountPackage\u0012L\n\u0015launch_source_package\u0018\u0004 \u0001(\u000b2-.com.xjy.analytics.client.LaunchSourcePackageB\u001a\n\u0018com.xjy.analytics.client"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                LogCommonPackage.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0],
                assigner);
        internal_static_com_renrevo_analytics_client_NetworkPackage_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_com_renrevo_analytics_client_NetworkPackage_fieldAccessorTable =
                new GeneratedMessage.FieldAccessorTable(
                        internal_static_com_renrevo_analytics_client_NetworkPackage_descriptor,
                        new String[]{"Type", "SubType", "Isp", "RemoteIp"});
        internal_static_com_renrevo_analytics_client_AccountPackage_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_com_renrevo_analytics_client_AccountPackage_fieldAccessorTable =
                new GeneratedMessage.FieldAccessorTable(
                        internal_static_com_renrevo_analytics_client_AccountPackage_descriptor,
                        new String[]{"Uid"});
        internal_static_com_renrevo_analytics_client_TimePackage_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_com_renrevo_analytics_client_TimePackage_fieldAccessorTable =
                new GeneratedMessage.FieldAccessorTable(
                        internal_static_com_renrevo_analytics_client_TimePackage_descriptor,
                        new String[]{"LocalElapsedTime", "LocalTimestamp"});
        internal_static_com_renrevo_analytics_client_LocationPackage_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_com_renrevo_analytics_client_LocationPackage_fieldAccessorTable =
                new GeneratedMessage.FieldAccessorTable(
                        internal_static_com_renrevo_analytics_client_LocationPackage_descriptor,
                        new String[]{"Longitude", "Latitude"});
        internal_static_com_renrevo_analytics_client_LaunchSourcePackage_descriptor = getDescriptor().getMessageTypes().get(4);
        internal_static_com_renrevo_analytics_client_LaunchSourcePackage_fieldAccessorTable =
                new GeneratedMessage.FieldAccessorTable(
                        internal_static_com_renrevo_analytics_client_LaunchSourcePackage_descriptor,
                        new String[]{"Source", "Keyword", "OpenProviderPackageName"});
        internal_static_com_renrevo_analytics_client_CommonPackage_descriptor = getDescriptor().getMessageTypes().get(5);
        internal_static_com_renrevo_analytics_client_CommonPackage_fieldAccessorTable =
                new GeneratedMessage.FieldAccessorTable(
                        internal_static_com_renrevo_analytics_client_CommonPackage_descriptor,
                        new String[]{"TimePackage", "NetworkPackage", "AccountPackage", "LaunchSourcePackage"});
    }

    private LogCommonPackage() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static final class CommonPackage extends GeneratedMessage implements CommonPackageOrBuilder {
        public static final int ACCOUNT_PACKAGE_FIELD_NUMBER = 3;
        public static final int LAUNCH_SOURCE_PACKAGE_FIELD_NUMBER = 4;
        public static final int NETWORK_PACKAGE_FIELD_NUMBER = 2;
        public static final int TIME_PACKAGE_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static Parser<CommonPackage> PARSER = new AbstractParser<CommonPackage>() {
            @Override
            public CommonPackage parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new CommonPackage(input, extensionRegistry);
            }
        };
        private static final CommonPackage defaultInstance = new CommonPackage(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private TimePackage timePackage_;
        private int bitField0_;
        private final UnknownFieldSet unknownFields;
        private NetworkPackage networkPackage_;
        private AccountPackage accountPackage_;
        private LaunchSourcePackage launchSourcePackage_;

        static {
            defaultInstance.initFields();
        }

        private CommonPackage(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private CommonPackage(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static CommonPackage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public CommonPackage getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private CommonPackage(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            TimePackage.Builder subBuilder = null;
                            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                                subBuilder = this.timePackage_.toBuilder();
                            }
                            this.timePackage_ = input.readMessage(TimePackage.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.timePackage_);
                                this.timePackage_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ = this.bitField0_ | 0x00000001;
                            break;
                        }
                        case 18: {
                            NetworkPackage.Builder subBuilder = null;
                            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                                subBuilder = this.networkPackage_.toBuilder();
                            }
                            this.networkPackage_ = input.readMessage(NetworkPackage.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.networkPackage_);
                                this.networkPackage_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ = this.bitField0_ | 0x00000002;
                            break;
                        }
                        case 26: {
                            AccountPackage.Builder subBuilder = null;
                            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                                subBuilder = this.accountPackage_.toBuilder();
                            }
                            this.accountPackage_ = input.readMessage(AccountPackage.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.accountPackage_);
                                this.accountPackage_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ = this.bitField0_ | 0x00000004;
                            break;
                        }
                        case 34: {
                            LaunchSourcePackage.Builder subBuilder = null;
                            if ((this.bitField0_ & 0x00000008) == 0x00000008) {
                                subBuilder = this.launchSourcePackage_.toBuilder();
                            }
                            this.launchSourcePackage_ = input.readMessage(LaunchSourcePackage.PARSER,
                                    extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.launchSourcePackage_);
                                this.launchSourcePackage_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ = this.bitField0_ | 0x00000008;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_CommonPackage_descriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_CommonPackage_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(CommonPackage.class, CommonPackage.Builder.class);
        }

        @Override
        public Parser<CommonPackage> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasTimePackage() {
            return ((this.bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public TimePackage getTimePackage() {
            return this.timePackage_;
        }

        @Override
        public TimePackageOrBuilder getTimePackageOrBuilder() {
            return this.timePackage_;
        }

        @Override
        public boolean hasNetworkPackage() {
            return ((this.bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public NetworkPackage getNetworkPackage() {
            return this.networkPackage_;
        }

        @Override
        public NetworkPackageOrBuilder getNetworkPackageOrBuilder() {
            return this.networkPackage_;
        }

        @Override
        public boolean hasAccountPackage() {
            return ((this.bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public AccountPackage getAccountPackage() {
            return this.accountPackage_;
        }

        @Override
        public AccountPackageOrBuilder getAccountPackageOrBuilder() {
            return this.accountPackage_;
        }

        @Override
        public boolean hasLaunchSourcePackage() {
            return ((this.bitField0_ & 0x00000008) == 0x00000008);
        }

        @Override
        public LaunchSourcePackage getLaunchSourcePackage() {
            return this.launchSourcePackage_;
        }

        @Override
        public LaunchSourcePackageOrBuilder getLaunchSourcePackageOrBuilder() {
            return this.launchSourcePackage_;
        }

        private void initFields() {
            this.timePackage_ = TimePackage.getDefaultInstance();
            this.networkPackage_ = NetworkPackage.getDefaultInstance();
            this.accountPackage_ = AccountPackage.getDefaultInstance();
            this.launchSourcePackage_ = LaunchSourcePackage.getDefaultInstance();
        }

        @Override
        public final boolean isInitialized() {
            final byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }
            if (!hasTimePackage()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasNetworkPackage()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                output.writeMessage(1, this.timePackage_);
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                output.writeMessage(2, this.networkPackage_);
            }
            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                output.writeMessage(3, this.accountPackage_);
            }
            if ((this.bitField0_ & 0x00000008) == 0x00000008) {
                output.writeMessage(4, this.launchSourcePackage_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            final int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                size2 += CodedOutputStream.computeMessageSize(1, this.timePackage_);
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                size2 += CodedOutputStream
                        .computeMessageSize(2, this.networkPackage_);
            }
            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                size2 += CodedOutputStream
                        .computeMessageSize(3, this.accountPackage_);
            }
            if ((this.bitField0_ & 0x00000008) == 0x00000008) {
                size2 += CodedOutputStream
                        .computeMessageSize(4, this.launchSourcePackage_);
            }
            size2 += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size2;
            return size2;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static CommonPackage parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CommonPackage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CommonPackage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CommonPackage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CommonPackage parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CommonPackage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CommonPackage parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static CommonPackage parseDelimitedFrom(InputStream input,
                                                       ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static CommonPackage parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CommonPackage parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CommonPackage.Builder newBuilder() {
            return CommonPackage.Builder.create();
        }

        @Override
        public CommonPackage.Builder newBuilderForType() {
            return newBuilder();
        }

        public static CommonPackage.Builder newBuilder(CommonPackage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public CommonPackage.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected CommonPackage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            CommonPackage.Builder builder = new CommonPackage.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<CommonPackage.Builder>
                implements CommonPackageOrBuilder {
            private SingleFieldBuilder<AccountPackage, AccountPackage.Builder, AccountPackageOrBuilder> accountPackageBuilder_;
            private int bitField0_;
            private SingleFieldBuilder<LaunchSourcePackage, LaunchSourcePackage.Builder, LaunchSourcePackageOrBuilder> launchSourcePackageBuilder_;
            private SingleFieldBuilder<NetworkPackage, NetworkPackage.Builder, NetworkPackageOrBuilder> networkPackageBuilder_;
            private SingleFieldBuilder<TimePackage, TimePackage.Builder, TimePackageOrBuilder> timePackageBuilder_;
            private TimePackage timePackage_ = TimePackage.getDefaultInstance();
            private NetworkPackage networkPackage_ = NetworkPackage.getDefaultInstance();
            private AccountPackage accountPackage_ = AccountPackage.getDefaultInstance();
            private LaunchSourcePackage launchSourcePackage_ = LaunchSourcePackage.getDefaultInstance();

            public static final Descriptors.Descriptor getDescriptor() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_CommonPackage_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_CommonPackage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(CommonPackage.class, CommonPackage.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (CommonPackage.alwaysUseFieldBuilders) {
                    getTimePackageFieldBuilder();
                    getNetworkPackageFieldBuilder();
                    getAccountPackageFieldBuilder();
                    getLaunchSourcePackageFieldBuilder();
                }
            }

            private static CommonPackage.Builder create() {
                return new CommonPackage.Builder();
            }

            @Override
            public CommonPackage.Builder clear() {
                super.clear();
                if (this.timePackageBuilder_ == null) {
                    this.timePackage_ = TimePackage.getDefaultInstance();
                } else {
                    this.timePackageBuilder_.clear();
                }
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                if (this.networkPackageBuilder_ == null) {
                    this.networkPackage_ = NetworkPackage.getDefaultInstance();
                } else {
                    this.networkPackageBuilder_.clear();
                }
                this.bitField0_ = this.bitField0_ & ~0x00000002;
                if (this.accountPackageBuilder_ == null) {
                    this.accountPackage_ = AccountPackage.getDefaultInstance();
                } else {
                    this.accountPackageBuilder_.clear();
                }
                this.bitField0_ = this.bitField0_ & ~0x00000004;
                if (this.launchSourcePackageBuilder_ == null) {
                    this.launchSourcePackage_ = LaunchSourcePackage.getDefaultInstance();
                } else {
                    this.launchSourcePackageBuilder_.clear();
                }
                this.bitField0_ = this.bitField0_ & ~0x00000008;
                return this;
            }

            @Override
            public CommonPackage.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_CommonPackage_descriptor;
            }

            @Override
            public CommonPackage getDefaultInstanceForType() {
                return CommonPackage.getDefaultInstance();
            }

            @Override
            public CommonPackage build() {
                final CommonPackage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public CommonPackage buildPartial() {
                final CommonPackage result = new CommonPackage(this);
                final int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) == 0x00000001) {
                    to_bitField0_ = to_bitField0_ | 0x00000001;
                }
                if (this.timePackageBuilder_ == null) {
                    result.timePackage_ = this.timePackage_;
                } else {
                    result.timePackage_ = this.timePackageBuilder_.build();
                }
                if ((from_bitField0_ & 0x00000002) == 0x00000002) {
                    to_bitField0_ = to_bitField0_ | 0x00000002;
                }
                if (this.networkPackageBuilder_ == null) {
                    result.networkPackage_ = this.networkPackage_;
                } else {
                    result.networkPackage_ = this.networkPackageBuilder_.build();
                }
                if ((from_bitField0_ & 0x00000004) == 0x00000004) {
                    to_bitField0_ = to_bitField0_ | 0x00000004;
                }
                if (this.accountPackageBuilder_ == null) {
                    result.accountPackage_ = this.accountPackage_;
                } else {
                    result.accountPackage_ = this.accountPackageBuilder_.build();
                }
                if ((from_bitField0_ & 0x00000008) == 0x00000008) {
                    to_bitField0_ = to_bitField0_ | 0x00000008;
                }
                if (this.launchSourcePackageBuilder_ == null) {
                    result.launchSourcePackage_ = this.launchSourcePackage_;
                } else {
                    result.launchSourcePackage_ = this.launchSourcePackageBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public CommonPackage.Builder mergeFrom(Message other) {
                if (other instanceof CommonPackage) {
                    return mergeFrom((CommonPackage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public CommonPackage.Builder mergeFrom(CommonPackage other) {
                if (other == CommonPackage.getDefaultInstance()) {
                    return this;
                }
                if (other.hasTimePackage()) {
                    mergeTimePackage(other.getTimePackage());
                }
                if (other.hasNetworkPackage()) {
                    mergeNetworkPackage(other.getNetworkPackage());
                }
                if (other.hasAccountPackage()) {
                    mergeAccountPackage(other.getAccountPackage());
                }
                if (other.hasLaunchSourcePackage()) {
                    mergeLaunchSourcePackage(other.getLaunchSourcePackage());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return hasTimePackage() && hasNetworkPackage();
            }

            @Override
            public CommonPackage.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                CommonPackage parsedMessage = null;
                try {
                    parsedMessage = CommonPackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CommonPackage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasTimePackage() {
                return ((this.bitField0_ & 0x00000001) == 0x00000001);
            }

            @Override
            public TimePackage getTimePackage() {
                if (this.timePackageBuilder_ == null) {
                    return this.timePackage_;
                } else {
                    return this.timePackageBuilder_.getMessage();
                }
            }

            public CommonPackage.Builder setTimePackage(TimePackage value) {
                if (this.timePackageBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.timePackage_ = value;
                    onChanged();
                } else {
                    this.timePackageBuilder_.setMessage(value);
                }
                this.bitField0_ = this.bitField0_ | 0x00000001;
                return this;
            }

            public CommonPackage.Builder setTimePackage(TimePackage.Builder builderForValue) {
                if (this.timePackageBuilder_ == null) {
                    this.timePackage_ = builderForValue.build();
                    onChanged();
                } else {
                    this.timePackageBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ = this.bitField0_ | 0x00000001;
                return this;
            }

            public CommonPackage.Builder mergeTimePackage(TimePackage value) {
                if (this.timePackageBuilder_ == null) {
                    if (((this.bitField0_ & 0x00000001) == 0x00000001) &&
                            this.timePackage_ != TimePackage.getDefaultInstance()) {
                        this.timePackage_ = TimePackage.newBuilder(this.timePackage_).mergeFrom(value)
                                .buildPartial();
                    } else {
                        this.timePackage_ = value;
                    }
                    onChanged();
                } else {
                    this.timePackageBuilder_.mergeFrom(value);
                }
                this.bitField0_ = this.bitField0_ | 0x00000001;
                return this;
            }

            public CommonPackage.Builder clearTimePackage() {
                if (this.timePackageBuilder_ == null) {
                    this.timePackage_ = TimePackage.getDefaultInstance();
                    onChanged();
                } else {
                    this.timePackageBuilder_.clear();
                }
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                return this;
            }

            public TimePackage.Builder getTimePackageBuilder() {
                this.bitField0_ = this.bitField0_ | 0x00000001;
                onChanged();
                return getTimePackageFieldBuilder().getBuilder();
            }

            @Override
            public TimePackageOrBuilder getTimePackageOrBuilder() {
                if (this.timePackageBuilder_ != null) {
                    return this.timePackageBuilder_.getMessageOrBuilder();
                } else {
                    return this.timePackage_;
                }
            }

            private SingleFieldBuilder<TimePackage, TimePackage.Builder, TimePackageOrBuilder> getTimePackageFieldBuilder() {
                if (this.timePackageBuilder_ == null) {
                    this.timePackageBuilder_ =
                            new SingleFieldBuilder<>(
                                    getTimePackage(),
                                    getParentForChildren(),
                                    isClean());
                    this.timePackage_ = null;
                }
                return this.timePackageBuilder_;
            }

            @Override
            public boolean hasNetworkPackage() {
                return ((this.bitField0_ & 0x00000002) == 0x00000002);
            }

            @Override
            public NetworkPackage getNetworkPackage() {
                if (this.networkPackageBuilder_ == null) {
                    return this.networkPackage_;
                } else {
                    return this.networkPackageBuilder_.getMessage();
                }
            }

            public CommonPackage.Builder setNetworkPackage(NetworkPackage value) {
                if (this.networkPackageBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.networkPackage_ = value;
                    onChanged();
                } else {
                    this.networkPackageBuilder_.setMessage(value);
                }
                this.bitField0_ = this.bitField0_ | 0x00000002;
                return this;
            }

            public CommonPackage.Builder setNetworkPackage(NetworkPackage.Builder builderForValue) {
                if (this.networkPackageBuilder_ == null) {
                    this.networkPackage_ = builderForValue.build();
                    onChanged();
                } else {
                    this.networkPackageBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ = this.bitField0_ | 0x00000002;
                return this;
            }

            public CommonPackage.Builder mergeNetworkPackage(NetworkPackage value) {
                if (this.networkPackageBuilder_ == null) {
                    if (((this.bitField0_ & 0x00000002) == 0x00000002) &&
                            this.networkPackage_ != NetworkPackage.getDefaultInstance()) {
                        this.networkPackage_ = NetworkPackage.newBuilder(this.networkPackage_).mergeFrom(value)
                                .buildPartial();
                    } else {
                        this.networkPackage_ = value;
                    }
                    onChanged();
                } else {
                    this.networkPackageBuilder_.mergeFrom(value);
                }
                this.bitField0_ = this.bitField0_ | 0x00000002;
                return this;
            }

            public CommonPackage.Builder clearNetworkPackage() {
                if (this.networkPackageBuilder_ == null) {
                    this.networkPackage_ = NetworkPackage.getDefaultInstance();
                    onChanged();
                } else {
                    this.networkPackageBuilder_.clear();
                }
                this.bitField0_ = this.bitField0_ & ~0x00000002;
                return this;
            }

            public NetworkPackage.Builder getNetworkPackageBuilder() {
                this.bitField0_ = this.bitField0_ | 0x00000002;
                onChanged();
                return getNetworkPackageFieldBuilder().getBuilder();
            }

            @Override
            public NetworkPackageOrBuilder getNetworkPackageOrBuilder() {
                if (this.networkPackageBuilder_ != null) {
                    return this.networkPackageBuilder_.getMessageOrBuilder();
                } else {
                    return this.networkPackage_;
                }
            }

            private SingleFieldBuilder<NetworkPackage, NetworkPackage.Builder, NetworkPackageOrBuilder> getNetworkPackageFieldBuilder() {
                if (this.networkPackageBuilder_ == null) {
                    this.networkPackageBuilder_ =
                            new SingleFieldBuilder<>(
                                    getNetworkPackage(),
                                    getParentForChildren(),
                                    isClean());
                    this.networkPackage_ = null;
                }
                return this.networkPackageBuilder_;
            }

            @Override
            public boolean hasAccountPackage() {
                return ((this.bitField0_ & 0x00000004) == 0x00000004);
            }

            @Override
            public AccountPackage getAccountPackage() {
                if (this.accountPackageBuilder_ == null) {
                    return this.accountPackage_;
                } else {
                    return this.accountPackageBuilder_.getMessage();
                }
            }

            public CommonPackage.Builder setAccountPackage(AccountPackage value) {
                if (this.accountPackageBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.accountPackage_ = value;
                    onChanged();
                } else {
                    this.accountPackageBuilder_.setMessage(value);
                }
                this.bitField0_ = this.bitField0_ | 0x00000004;
                return this;
            }

            public CommonPackage.Builder setAccountPackage(AccountPackage.Builder builderForValue) {
                if (this.accountPackageBuilder_ == null) {
                    this.accountPackage_ = builderForValue.build();
                    onChanged();
                } else {
                    this.accountPackageBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ = this.bitField0_ | 0x00000004;
                return this;
            }

            public CommonPackage.Builder mergeAccountPackage(AccountPackage value) {
                if (this.accountPackageBuilder_ == null) {
                    if (((this.bitField0_ & 0x00000004) == 0x00000004) &&
                            this.accountPackage_ != AccountPackage.getDefaultInstance()) {
                        this.accountPackage_ = AccountPackage.newBuilder(this.accountPackage_).mergeFrom(value)
                                .buildPartial();
                    } else {
                        this.accountPackage_ = value;
                    }
                    onChanged();
                } else {
                    this.accountPackageBuilder_.mergeFrom(value);
                }
                this.bitField0_ = this.bitField0_ | 0x00000004;
                return this;
            }

            public CommonPackage.Builder clearAccountPackage() {
                if (this.accountPackageBuilder_ == null) {
                    this.accountPackage_ = AccountPackage.getDefaultInstance();
                    onChanged();
                } else {
                    this.accountPackageBuilder_.clear();
                }
                this.bitField0_ = this.bitField0_ & ~0x00000004;
                return this;
            }

            public AccountPackage.Builder getAccountPackageBuilder() {
                this.bitField0_ = this.bitField0_ | 0x00000004;
                onChanged();
                return getAccountPackageFieldBuilder().getBuilder();
            }

            @Override
            public AccountPackageOrBuilder getAccountPackageOrBuilder() {
                if (this.accountPackageBuilder_ != null) {
                    return this.accountPackageBuilder_.getMessageOrBuilder();
                } else {
                    return this.accountPackage_;
                }
            }

            private SingleFieldBuilder<AccountPackage, AccountPackage.Builder, AccountPackageOrBuilder> getAccountPackageFieldBuilder() {
                if (this.accountPackageBuilder_ == null) {
                    this.accountPackageBuilder_ =
                            new SingleFieldBuilder<>(
                                    getAccountPackage(),
                                    getParentForChildren(),
                                    isClean());
                    this.accountPackage_ = null;
                }
                return this.accountPackageBuilder_;
            }

            @Override
            public boolean hasLaunchSourcePackage() {
                return ((this.bitField0_ & 0x00000008) == 0x00000008);
            }

            @Override
            public LaunchSourcePackage getLaunchSourcePackage() {
                if (this.launchSourcePackageBuilder_ == null) {
                    return this.launchSourcePackage_;
                } else {
                    return this.launchSourcePackageBuilder_.getMessage();
                }
            }

            public CommonPackage.Builder setLaunchSourcePackage(LaunchSourcePackage value) {
                if (this.launchSourcePackageBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.launchSourcePackage_ = value;
                    onChanged();
                } else {
                    this.launchSourcePackageBuilder_.setMessage(value);
                }
                this.bitField0_ = this.bitField0_ | 0x00000008;
                return this;
            }

            public CommonPackage.Builder setLaunchSourcePackage(LaunchSourcePackage.Builder builderForValue) {
                if (this.launchSourcePackageBuilder_ == null) {
                    this.launchSourcePackage_ = builderForValue.build();
                    onChanged();
                } else {
                    this.launchSourcePackageBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ = this.bitField0_ | 0x00000008;
                return this;
            }

            public CommonPackage.Builder mergeLaunchSourcePackage(LaunchSourcePackage value) {
                if (this.launchSourcePackageBuilder_ == null) {
                    if (((this.bitField0_ & 0x00000008) == 0x00000008) &&
                            this.launchSourcePackage_ != LaunchSourcePackage.getDefaultInstance()) {
                        this.launchSourcePackage_ = LaunchSourcePackage.newBuilder(this.launchSourcePackage_).mergeFrom(value)
                                .buildPartial();
                    } else {
                        this.launchSourcePackage_ = value;
                    }
                    onChanged();
                } else {
                    this.launchSourcePackageBuilder_.mergeFrom(value);
                }
                this.bitField0_ = this.bitField0_ | 0x00000008;
                return this;
            }

            public CommonPackage.Builder clearLaunchSourcePackage() {
                if (this.launchSourcePackageBuilder_ == null) {
                    this.launchSourcePackage_ = LaunchSourcePackage.getDefaultInstance();
                    onChanged();
                } else {
                    this.launchSourcePackageBuilder_.clear();
                }
                this.bitField0_ = this.bitField0_ & ~0x00000008;
                return this;
            }

            public LaunchSourcePackage.Builder getLaunchSourcePackageBuilder() {
                this.bitField0_ = this.bitField0_ | 0x00000008;
                onChanged();
                return getLaunchSourcePackageFieldBuilder().getBuilder();
            }

            @Override
            public LaunchSourcePackageOrBuilder getLaunchSourcePackageOrBuilder() {
                if (this.launchSourcePackageBuilder_ != null) {
                    return this.launchSourcePackageBuilder_.getMessageOrBuilder();
                } else {
                    return this.launchSourcePackage_;
                }
            }

            private SingleFieldBuilder<LaunchSourcePackage, LaunchSourcePackage.Builder, LaunchSourcePackageOrBuilder> getLaunchSourcePackageFieldBuilder() {
                if (this.launchSourcePackageBuilder_ == null) {
                    this.launchSourcePackageBuilder_ =
                            new SingleFieldBuilder<>(
                                    getLaunchSourcePackage(),
                                    getParentForChildren(),
                                    isClean());
                    this.launchSourcePackage_ = null;
                }
                return this.launchSourcePackageBuilder_;
            }
        }
    }

    public interface CommonPackageOrBuilder extends MessageOrBuilder {
        AccountPackage getAccountPackage();

        AccountPackageOrBuilder getAccountPackageOrBuilder();

        LaunchSourcePackage getLaunchSourcePackage();

        LaunchSourcePackageOrBuilder getLaunchSourcePackageOrBuilder();

        NetworkPackage getNetworkPackage();

        NetworkPackageOrBuilder getNetworkPackageOrBuilder();

        TimePackage getTimePackage();

        TimePackageOrBuilder getTimePackageOrBuilder();

        boolean hasAccountPackage();

        boolean hasLaunchSourcePackage();

        boolean hasNetworkPackage();

        boolean hasTimePackage();
    }

    public static final class LaunchSourcePackage extends GeneratedMessage implements LaunchSourcePackageOrBuilder {
        public static final int KEYWORD_FIELD_NUMBER = 2;
        public static final int OPEN_PROVIDER_PACKAGE_NAME_FIELD_NUMBER = 3;
        public static final int SOURCE_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static Parser<LaunchSourcePackage> PARSER = new AbstractParser<LaunchSourcePackage>() {
            @Override
            public LaunchSourcePackage parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new LaunchSourcePackage(input, extensionRegistry);
            }
        };
        private static final LaunchSourcePackage defaultInstance = new LaunchSourcePackage(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;
        private int bitField0_;
        private Source source_;
        private Object keyword_;
        private Object openProviderPackageName_;

        static {
            defaultInstance.initFields();
        }

        private LaunchSourcePackage(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private LaunchSourcePackage(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static LaunchSourcePackage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public LaunchSourcePackage getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private LaunchSourcePackage(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            final int rawValue = input.readEnum();
                            final Source value = Source.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                this.bitField0_ = this.bitField0_ | 0x00000001;
                                this.source_ = value;
                            }
                            break;
                        }
                        case 18: {
                            final ByteString bs = input.readBytes();
                            this.bitField0_ = this.bitField0_ | 0x00000002;
                            this.keyword_ = bs;
                            break;
                        }
                        case 26: {
                            final ByteString bs = input.readBytes();
                            this.bitField0_ = this.bitField0_ | 0x00000004;
                            this.openProviderPackageName_ = bs;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_LaunchSourcePackage_descriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_LaunchSourcePackage_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(LaunchSourcePackage.class, LaunchSourcePackage.Builder.class);
        }

        @Override
        public Parser<LaunchSourcePackage> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasSource() {
            return ((this.bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public Source getSource() {
            return this.source_;
        }

        @Override
        public boolean hasKeyword() {
            return ((this.bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public String getKeyword() {
            final Object ref = this.keyword_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.keyword_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getKeywordBytes() {
            final Object ref = this.keyword_;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String) ref);
                this.keyword_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public boolean hasOpenProviderPackageName() {
            return ((this.bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public String getOpenProviderPackageName() {
            final Object ref = this.openProviderPackageName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.openProviderPackageName_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getOpenProviderPackageNameBytes() {
            final Object ref = this.openProviderPackageName_;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String) ref);
                this.openProviderPackageName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.source_ = Source.UNKNOWN;
            this.keyword_ = "";
            this.openProviderPackageName_ = "";
        }

        @Override
        public final boolean isInitialized() {
            final byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                output.writeEnum(1, this.source_.getNumber());
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                output.writeBytes(2, getKeywordBytes());
            }
            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                output.writeBytes(3, getOpenProviderPackageNameBytes());
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            final int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            int size2 = 0;
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                size2 += CodedOutputStream
                        .computeEnumSize(1, this.source_.getNumber());
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                size2 += CodedOutputStream
                        .computeBytesSize(2, getKeywordBytes());
            }
            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                size2 += CodedOutputStream
                        .computeBytesSize(3, getOpenProviderPackageNameBytes());
            }
            size2 += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size2;
            return size2;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static LaunchSourcePackage parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LaunchSourcePackage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LaunchSourcePackage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LaunchSourcePackage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LaunchSourcePackage parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LaunchSourcePackage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static LaunchSourcePackage parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static LaunchSourcePackage parseDelimitedFrom(InputStream input,
                                                             ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static LaunchSourcePackage parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LaunchSourcePackage parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static LaunchSourcePackage.Builder newBuilder() {
            return LaunchSourcePackage.Builder.create();
        }

        @Override
        public LaunchSourcePackage.Builder newBuilderForType() {
            return newBuilder();
        }

        public static LaunchSourcePackage.Builder newBuilder(LaunchSourcePackage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public LaunchSourcePackage.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected LaunchSourcePackage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            LaunchSourcePackage.Builder builder = new LaunchSourcePackage.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<LaunchSourcePackage.Builder>
                implements LaunchSourcePackageOrBuilder {
            private int bitField0_;

            private Source source_ = Source.UNKNOWN;

            private Object keyword_ = "";

            private Object openProviderPackageName_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_LaunchSourcePackage_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_LaunchSourcePackage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(LaunchSourcePackage.class, LaunchSourcePackage.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (LaunchSourcePackage.alwaysUseFieldBuilders) {
                }
            }

            private static LaunchSourcePackage.Builder create() {
                return new LaunchSourcePackage.Builder();
            }

            @Override
            public LaunchSourcePackage.Builder clear() {
                super.clear();
                this.source_ = Source.UNKNOWN;
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                this.keyword_ = "";
                this.bitField0_ = this.bitField0_ & ~0x00000002;
                this.openProviderPackageName_ = "";
                this.bitField0_ = this.bitField0_ & ~0x00000004;
                return this;
            }

            @Override
            public LaunchSourcePackage.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_LaunchSourcePackage_descriptor;
            }

            @Override
            public LaunchSourcePackage getDefaultInstanceForType() {
                return LaunchSourcePackage.getDefaultInstance();
            }

            @Override
            public LaunchSourcePackage build() {
                final LaunchSourcePackage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public LaunchSourcePackage buildPartial() {
                final LaunchSourcePackage result = new LaunchSourcePackage(this);
                final int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) == 0x00000001) {
                    to_bitField0_ = to_bitField0_ | 0x00000001;
                }
                result.source_ = this.source_;
                if ((from_bitField0_ & 0x00000002) == 0x00000002) {
                    to_bitField0_ = to_bitField0_ | 0x00000002;
                }
                result.keyword_ = this.keyword_;
                if ((from_bitField0_ & 0x00000004) == 0x00000004) {
                    to_bitField0_ = to_bitField0_ | 0x00000004;
                }
                result.openProviderPackageName_ = this.openProviderPackageName_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public LaunchSourcePackage.Builder mergeFrom(Message other) {
                if (other instanceof LaunchSourcePackage) {
                    return mergeFrom((LaunchSourcePackage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public LaunchSourcePackage.Builder mergeFrom(LaunchSourcePackage other) {
                if (other == LaunchSourcePackage.getDefaultInstance()) {
                    return this;
                }
                if (other.hasSource()) {
                    setSource(other.getSource());
                }
                if (other.hasKeyword()) {
                    this.bitField0_ = this.bitField0_ | 0x00000002;
                    this.keyword_ = other.keyword_;
                    onChanged();
                }
                if (other.hasOpenProviderPackageName()) {
                    this.bitField0_ = this.bitField0_ | 0x00000004;
                    this.openProviderPackageName_ = other.openProviderPackageName_;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public LaunchSourcePackage.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                LaunchSourcePackage parsedMessage = null;
                try {
                    parsedMessage = LaunchSourcePackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LaunchSourcePackage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasSource() {
                return ((this.bitField0_ & 0x00000001) == 0x00000001);
            }

            @Override
            public Source getSource() {
                return this.source_;
            }

            public LaunchSourcePackage.Builder setSource(Source value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000001;
                this.source_ = value;
                onChanged();
                return this;
            }

            public LaunchSourcePackage.Builder clearSource() {
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                this.source_ = Source.UNKNOWN;
                onChanged();
                return this;
            }

            @Override
            public boolean hasKeyword() {
                return ((this.bitField0_ & 0x00000002) == 0x00000002);
            }

            @Override
            public String getKeyword() {
                final Object ref = this.keyword_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    final ByteString bs = (ByteString) ref;
                    final String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.keyword_ = s;
                    }
                    return s;
                }
            }

            @Override
            public ByteString getKeywordBytes() {
                final Object ref = this.keyword_;
                if (ref instanceof String) {
                    final ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.keyword_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public LaunchSourcePackage.Builder setKeyword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000002;
                this.keyword_ = value;
                onChanged();
                return this;
            }

            public LaunchSourcePackage.Builder clearKeyword() {
                this.bitField0_ = this.bitField0_ & ~0x00000002;
                this.keyword_ = LaunchSourcePackage.getDefaultInstance().getKeyword();
                onChanged();
                return this;
            }

            public LaunchSourcePackage.Builder setKeywordBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000002;
                this.keyword_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasOpenProviderPackageName() {
                return ((this.bitField0_ & 0x00000004) == 0x00000004);
            }

            @Override
            public String getOpenProviderPackageName() {
                final Object ref = this.openProviderPackageName_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    final ByteString bs = (ByteString) ref;
                    final String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.openProviderPackageName_ = s;
                    }
                    return s;
                }
            }

            @Override
            public ByteString getOpenProviderPackageNameBytes() {
                final Object ref = this.openProviderPackageName_;
                if (ref instanceof String) {
                    final ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.openProviderPackageName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public LaunchSourcePackage.Builder setOpenProviderPackageName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000004;
                this.openProviderPackageName_ = value;
                onChanged();
                return this;
            }

            public LaunchSourcePackage.Builder clearOpenProviderPackageName() {
                this.bitField0_ = this.bitField0_ & ~0x00000004;
                this.openProviderPackageName_ = LaunchSourcePackage.getDefaultInstance().getOpenProviderPackageName();
                onChanged();
                return this;
            }

            public LaunchSourcePackage.Builder setOpenProviderPackageNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000004;
                this.openProviderPackageName_ = value;
                onChanged();
                return this;
            }
        }

        public enum Source implements ProtocolMessageEnum {
            UNKNOWN(0, 0),
            SYSTEM(1, 1),
            IAS_APP(2, 2),
            IAS_HTML5(3, 3),
            NOTIFICATION_DOWNLOAD(4, 4),
            NOTIFICATION_SELF_UPGRADE(5, 5),
            NOTIFICATION_ACT(6, 6),
            NOTIFICATION_TOPIC(7, 7),
            NOTIFICATION_CHAT(8, 8),
            NOTIFICATION_GROUP_CHAT(9, 9),
            ;

            public static final int UNKNOWN_VALUE = 0;

            public static final int SYSTEM_VALUE = 1;

            public static final int IAS_APP_VALUE = 2;

            public static final int IAS_HTML5_VALUE = 3;

            public static final int NOTIFICATION_DOWNLOAD_VALUE = 4;

            public static final int NOTIFICATION_SELF_UPGRADE_VALUE = 5;

            public static final int NOTIFICATION_ACT_VALUE = 6;

            public static final int NOTIFICATION_TOPIC_VALUE = 7;

            public static final int NOTIFICATION_CHAT_VALUE = 8;

            public static final int NOTIFICATION_GROUP_CHAT_VALUE = 9;

            private static Internal.EnumLiteMap<Source> internalValueMap =
                    new Internal.EnumLiteMap<Source>() {
                        @Override
                        public Source findValueByNumber(int number) {
                            return Source.valueOf(number);
                        }
                    };

            private static final Source[] VALUES = values();

            private final int index;

            private final int value;

            private Source(int index, int value) {
                this.index = index;
                this.value = value;
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            public static Source valueOf(int value) {
                switch (value) {
                    case 0:
                        return UNKNOWN;
                    case 1:
                        return SYSTEM;
                    case 2:
                        return IAS_APP;
                    case 3:
                        return IAS_HTML5;
                    case 4:
                        return NOTIFICATION_DOWNLOAD;
                    case 5:
                        return NOTIFICATION_SELF_UPGRADE;
                    case 6:
                        return NOTIFICATION_ACT;
                    case 7:
                        return NOTIFICATION_TOPIC;
                    case 8:
                        return NOTIFICATION_CHAT;
                    case 9:
                        return NOTIFICATION_GROUP_CHAT;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Source> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.index);
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return LaunchSourcePackage.getDescriptor().getEnumTypes().get(0);
            }

            public static Source valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }
    }

    public interface LaunchSourcePackageOrBuilder extends MessageOrBuilder {
        String getKeyword();

        ByteString getKeywordBytes();

        String getOpenProviderPackageName();

        ByteString getOpenProviderPackageNameBytes();

        LaunchSourcePackage.Source getSource();

        boolean hasKeyword();

        boolean hasOpenProviderPackageName();

        boolean hasSource();
    }

    public static final class LocationPackage extends GeneratedMessage implements LocationPackageOrBuilder {
        public static final int LATITUDE_FIELD_NUMBER = 2;
        public static final int LONGITUDE_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static Parser<LocationPackage> PARSER = new AbstractParser<LocationPackage>() {
            @Override
            public LocationPackage parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new LocationPackage(input, extensionRegistry);
            }
        };
        private static final LocationPackage defaultInstance = new LocationPackage(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private float longitude_;
        private final UnknownFieldSet unknownFields;
        private float latitude_;

        static {
            defaultInstance.initFields();
        }

        private LocationPackage(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private LocationPackage(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static LocationPackage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public LocationPackage getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private LocationPackage(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 13: {
                            this.bitField0_ = this.bitField0_ | 0x00000001;
                            this.longitude_ = input.readFloat();
                            break;
                        }
                        case 21: {
                            this.bitField0_ = this.bitField0_ | 0x00000002;
                            this.latitude_ = input.readFloat();
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_LocationPackage_descriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_LocationPackage_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(LocationPackage.class, LocationPackage.Builder.class);
        }

        @Override
        public Parser<LocationPackage> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasLongitude() {
            return ((this.bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public float getLongitude() {
            return this.longitude_;
        }

        @Override
        public boolean hasLatitude() {
            return ((this.bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public float getLatitude() {
            return this.latitude_;
        }

        private void initFields() {
            this.longitude_ = 0.0F;
            this.latitude_ = 0.0F;
        }

        @Override
        public final boolean isInitialized() {
            final byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                output.writeFloat(1, this.longitude_);
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                output.writeFloat(2, this.latitude_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            final int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            int size2 = 0;
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                size2 += CodedOutputStream
                        .computeFloatSize(1, this.longitude_);
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                size2 += CodedOutputStream
                        .computeFloatSize(2, this.latitude_);
            }
            size2 += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size2;
            return size2;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static LocationPackage parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocationPackage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocationPackage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocationPackage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocationPackage parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LocationPackage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static LocationPackage parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static LocationPackage parseDelimitedFrom(InputStream input,
                                                         ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static LocationPackage parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LocationPackage parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static LocationPackage.Builder newBuilder() {
            return LocationPackage.Builder.create();
        }

        @Override
        public LocationPackage.Builder newBuilderForType() {
            return newBuilder();
        }

        public static LocationPackage.Builder newBuilder(LocationPackage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public LocationPackage.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected LocationPackage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            LocationPackage.Builder builder = new LocationPackage.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<LocationPackage.Builder>
                implements LocationPackageOrBuilder {
            private int bitField0_;
            private float latitude_;
            private float longitude_;

            public static final Descriptors.Descriptor getDescriptor() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_LocationPackage_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_LocationPackage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(LocationPackage.class, LocationPackage.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (LocationPackage.alwaysUseFieldBuilders) {
                }
            }

            private static LocationPackage.Builder create() {
                return new LocationPackage.Builder();
            }

            @Override
            public LocationPackage.Builder clear() {
                super.clear();
                this.longitude_ = 0.0F;
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                this.latitude_ = 0.0F;
                this.bitField0_ = this.bitField0_ & ~0x00000002;
                return this;
            }

            @Override
            public LocationPackage.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_LocationPackage_descriptor;
            }

            @Override
            public LocationPackage getDefaultInstanceForType() {
                return LocationPackage.getDefaultInstance();
            }

            @Override
            public LocationPackage build() {
                final LocationPackage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public LocationPackage buildPartial() {
                final LocationPackage result = new LocationPackage(this);
                final int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) == 0x00000001) {
                    to_bitField0_ = to_bitField0_ | 0x00000001;
                }
                result.longitude_ = this.longitude_;
                if ((from_bitField0_ & 0x00000002) == 0x00000002) {
                    to_bitField0_ = to_bitField0_ | 0x00000002;
                }
                result.latitude_ = this.latitude_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public LocationPackage.Builder mergeFrom(Message other) {
                if (other instanceof LocationPackage) {
                    return mergeFrom((LocationPackage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public LocationPackage.Builder mergeFrom(LocationPackage other) {
                if (other == LocationPackage.getDefaultInstance()) {
                    return this;
                }
                if (other.hasLongitude()) {
                    setLongitude(other.getLongitude());
                }
                if (other.hasLatitude()) {
                    setLatitude(other.getLatitude());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public LocationPackage.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                LocationPackage parsedMessage = null;
                try {
                    parsedMessage = LocationPackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LocationPackage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasLongitude() {
                return ((this.bitField0_ & 0x00000001) == 0x00000001);
            }

            @Override
            public float getLongitude() {
                return this.longitude_;
            }

            public LocationPackage.Builder setLongitude(float value) {
                this.bitField0_ = this.bitField0_ | 0x00000001;
                this.longitude_ = value;
                onChanged();
                return this;
            }

            public LocationPackage.Builder clearLongitude() {
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                this.longitude_ = 0.0F;
                onChanged();
                return this;
            }

            @Override
            public boolean hasLatitude() {
                return ((this.bitField0_ & 0x00000002) == 0x00000002);
            }

            @Override
            public float getLatitude() {
                return this.latitude_;
            }

            public LocationPackage.Builder setLatitude(float value) {
                this.bitField0_ = this.bitField0_ | 0x00000002;
                this.latitude_ = value;
                onChanged();
                return this;
            }

            public LocationPackage.Builder clearLatitude() {
                this.bitField0_ = this.bitField0_ & ~0x00000002;
                this.latitude_ = 0.0F;
                onChanged();
                return this;
            }
        }
    }

    public interface LocationPackageOrBuilder extends MessageOrBuilder {
        float getLatitude();

        float getLongitude();

        boolean hasLatitude();

        boolean hasLongitude();
    }

    public static final class TimePackage extends GeneratedMessage implements TimePackageOrBuilder {
        public static final int LOCAL_ELAPSED_TIME_FIELD_NUMBER = 1;
        public static final int LOCAL_TIMESTAMP_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0L;
        public static Parser<TimePackage> PARSER = new AbstractParser<TimePackage>() {
            @Override
            public TimePackage parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new TimePackage(input, extensionRegistry);
            }
        };
        private static final TimePackage defaultInstance = new TimePackage(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private long localElapsedTime_;
        private final UnknownFieldSet unknownFields;
        private long localTimestamp_;

        static {
            defaultInstance.initFields();
        }

        private TimePackage(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private TimePackage(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static TimePackage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public TimePackage getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private TimePackage(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            this.bitField0_ = this.bitField0_ | 0x00000001;
                            this.localElapsedTime_ = input.readInt64();
                            break;
                        }
                        case 16: {
                            this.bitField0_ = this.bitField0_ | 0x00000002;
                            this.localTimestamp_ = input.readInt64();
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_TimePackage_descriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_TimePackage_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(TimePackage.class, TimePackage.Builder.class);
        }

        @Override
        public Parser<TimePackage> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasLocalElapsedTime() {
            return ((this.bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public long getLocalElapsedTime() {
            return this.localElapsedTime_;
        }

        @Override
        public boolean hasLocalTimestamp() {
            return ((this.bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public long getLocalTimestamp() {
            return this.localTimestamp_;
        }

        private void initFields() {
            this.localElapsedTime_ = 0L;
            this.localTimestamp_ = 0L;
        }

        @Override
        public final boolean isInitialized() {
            final byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                output.writeInt64(1, this.localElapsedTime_);
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                output.writeInt64(2, this.localTimestamp_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            final int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            int size2 = 0;
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                size2 += CodedOutputStream
                        .computeInt64Size(1, this.localElapsedTime_);
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                size2 += CodedOutputStream
                        .computeInt64Size(2, this.localTimestamp_);
            }
            size2 += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size2;
            return size2;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static TimePackage parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TimePackage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TimePackage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TimePackage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TimePackage parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static TimePackage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static TimePackage parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static TimePackage parseDelimitedFrom(InputStream input,
                                                     ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static TimePackage parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static TimePackage parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static TimePackage.Builder newBuilder() {
            return TimePackage.Builder.create();
        }

        @Override
        public TimePackage.Builder newBuilderForType() {
            return newBuilder();
        }

        public static TimePackage.Builder newBuilder(TimePackage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public TimePackage.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected TimePackage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            TimePackage.Builder builder = new TimePackage.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<TimePackage.Builder>
                implements TimePackageOrBuilder {
            private int bitField0_;

            private long localElapsedTime_;

            private long localTimestamp_;

            public static final Descriptors.Descriptor getDescriptor() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_TimePackage_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_TimePackage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(TimePackage.class, TimePackage.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (TimePackage.alwaysUseFieldBuilders) {
                }
            }

            private static TimePackage.Builder create() {
                return new TimePackage.Builder();
            }

            @Override
            public TimePackage.Builder clear() {
                super.clear();
                this.localElapsedTime_ = 0L;
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                this.localTimestamp_ = 0L;
                this.bitField0_ = this.bitField0_ & ~0x00000002;
                return this;
            }

            @Override
            public TimePackage.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_TimePackage_descriptor;
            }

            @Override
            public TimePackage getDefaultInstanceForType() {
                return TimePackage.getDefaultInstance();
            }

            @Override
            public TimePackage build() {
                TimePackage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public TimePackage buildPartial() {
                TimePackage result = new TimePackage(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) == 0x00000001) {
                    to_bitField0_ = to_bitField0_ | 0x00000001;
                }
                result.localElapsedTime_ = this.localElapsedTime_;
                if ((from_bitField0_ & 0x00000002) == 0x00000002) {
                    to_bitField0_ = to_bitField0_ | 0x00000002;
                }
                result.localTimestamp_ = this.localTimestamp_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public TimePackage.Builder mergeFrom(Message other) {
                if (other instanceof TimePackage) {
                    return mergeFrom((TimePackage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public TimePackage.Builder mergeFrom(TimePackage other) {
                if (other == TimePackage.getDefaultInstance()) {
                    return this;
                }
                if (other.hasLocalElapsedTime()) {
                    setLocalElapsedTime(other.getLocalElapsedTime());
                }
                if (other.hasLocalTimestamp()) {
                    setLocalTimestamp(other.getLocalTimestamp());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public TimePackage.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                TimePackage parsedMessage = null;
                try {
                    parsedMessage = TimePackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (TimePackage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasLocalElapsedTime() {
                return ((this.bitField0_ & 0x00000001) == 0x00000001);
            }

            @Override
            public long getLocalElapsedTime() {
                return this.localElapsedTime_;
            }

            public TimePackage.Builder setLocalElapsedTime(long value) {
                this.bitField0_ = this.bitField0_ | 0x00000001;
                this.localElapsedTime_ = value;
                onChanged();
                return this;
            }

            public TimePackage.Builder clearLocalElapsedTime() {
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                this.localElapsedTime_ = 0L;
                onChanged();
                return this;
            }

            @Override
            public boolean hasLocalTimestamp() {
                return ((this.bitField0_ & 0x00000002) == 0x00000002);
            }

            @Override
            public long getLocalTimestamp() {
                return this.localTimestamp_;
            }

            public TimePackage.Builder setLocalTimestamp(long value) {
                this.bitField0_ = this.bitField0_ | 0x00000002;
                this.localTimestamp_ = value;
                onChanged();
                return this;
            }

            public TimePackage.Builder clearLocalTimestamp() {
                this.bitField0_ = this.bitField0_ & ~0x00000002;
                this.localTimestamp_ = 0L;
                onChanged();
                return this;
            }
        }
    }

    public interface TimePackageOrBuilder extends MessageOrBuilder {
        long getLocalElapsedTime();

        long getLocalTimestamp();

        boolean hasLocalElapsedTime();

        boolean hasLocalTimestamp();
    }

    public static final class AccountPackage extends GeneratedMessage implements AccountPackageOrBuilder {
        public static final int UID_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static Parser<AccountPackage> PARSER = new AbstractParser<AccountPackage>() {
            @Override
            public AccountPackage parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new AccountPackage(input, extensionRegistry);
            }
        };
        private static final AccountPackage defaultInstance = new AccountPackage(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        private Object uid_;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private AccountPackage(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private AccountPackage(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static AccountPackage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public AccountPackage getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private AccountPackage(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            final ByteString bs = input.readBytes();
                            this.bitField0_ = this.bitField0_ | 0x00000001;
                            this.uid_ = bs;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_AccountPackage_descriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_AccountPackage_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(AccountPackage.class, AccountPackage.Builder.class);
        }

        @Override
        public Parser<AccountPackage> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasUid() {
            return ((this.bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public String getUid() {
            final Object ref = this.uid_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.uid_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getUidBytes() {
            final Object ref = this.uid_;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String) ref);
                this.uid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            this.uid_ = "";
        }

        @Override
        public final boolean isInitialized() {
            final byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                output.writeBytes(1, getUidBytes());
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            final int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            int size2 = 0;
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                size2 += CodedOutputStream
                        .computeBytesSize(1, getUidBytes());
            }
            size2 += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size2;
            return size2;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static AccountPackage parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AccountPackage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AccountPackage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AccountPackage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AccountPackage parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AccountPackage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static AccountPackage parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static AccountPackage parseDelimitedFrom(InputStream input,
                                                        ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static AccountPackage parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static AccountPackage parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static AccountPackage.Builder newBuilder() {
            return AccountPackage.Builder.create();
        }

        @Override
        public AccountPackage.Builder newBuilderForType() {
            return newBuilder();
        }

        public static AccountPackage.Builder newBuilder(AccountPackage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public AccountPackage.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected AccountPackage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            AccountPackage.Builder builder = new AccountPackage.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<AccountPackage.Builder>
                implements AccountPackageOrBuilder {
            private int bitField0_;
            private Object uid_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_AccountPackage_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_AccountPackage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(AccountPackage.class, AccountPackage.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (AccountPackage.alwaysUseFieldBuilders) {
                }
            }

            private static AccountPackage.Builder create() {
                return new AccountPackage.Builder();
            }

            @Override
            public AccountPackage.Builder clear() {
                super.clear();
                this.uid_ = "";
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                return this;
            }

            @Override
            public AccountPackage.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_AccountPackage_descriptor;
            }

            @Override
            public AccountPackage getDefaultInstanceForType() {
                return AccountPackage.getDefaultInstance();
            }

            @Override
            public AccountPackage build() {
                final AccountPackage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public AccountPackage buildPartial() {
                final AccountPackage result = new AccountPackage(this);
                final int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) == 0x00000001) {
                    to_bitField0_ = to_bitField0_ | 0x00000001;
                }
                result.uid_ = this.uid_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public AccountPackage.Builder mergeFrom(Message other) {
                if (other instanceof AccountPackage) {
                    return mergeFrom((AccountPackage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public AccountPackage.Builder mergeFrom(AccountPackage other) {
                if (other == AccountPackage.getDefaultInstance()) {
                    return this;
                }
                if (other.hasUid()) {
                    this.bitField0_ = this.bitField0_ | 0x00000001;
                    this.uid_ = other.uid_;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public AccountPackage.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                AccountPackage parsedMessage = null;
                try {
                    parsedMessage = AccountPackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AccountPackage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasUid() {
                return ((this.bitField0_ & 0x00000001) == 0x00000001);
            }

            @Override
            public String getUid() {
                final Object ref = this.uid_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    final ByteString bs = (ByteString) ref;
                    final String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.uid_ = s;
                    }
                    return s;
                }
            }

            @Override
            public ByteString getUidBytes() {
                final Object ref = this.uid_;
                if (ref instanceof String) {
                    final ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.uid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public AccountPackage.Builder setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000001;
                this.uid_ = value;
                onChanged();
                return this;
            }

            public AccountPackage.Builder clearUid() {
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                this.uid_ = AccountPackage.getDefaultInstance().getUid();
                onChanged();
                return this;
            }

            public AccountPackage.Builder setUidBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000001;
                this.uid_ = value;
                onChanged();
                return this;
            }
        }
    }

    public interface AccountPackageOrBuilder extends MessageOrBuilder {
        String getUid();

        ByteString getUidBytes();

        boolean hasUid();
    }

    public static final class NetworkPackage extends GeneratedMessage implements NetworkPackageOrBuilder {
        public static final int ISP_FIELD_NUMBER = 3;
        public static final int REMOTE_IP_FIELD_NUMBER = 4;
        public static final int SUB_TYPE_FIELD_NUMBER = 2;
        public static final int TYPE_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static Parser<NetworkPackage> PARSER = new AbstractParser<NetworkPackage>() {
            @Override
            public NetworkPackage parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new NetworkPackage(input, extensionRegistry);
            }
        };
        private static final NetworkPackage defaultInstance = new NetworkPackage(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;
        private int bitField0_;
        private Type type_;
        private Subtype subType_;
        private Object isp_;
        private long remoteIp_;

        static {
            defaultInstance.initFields();
        }

        private NetworkPackage(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private NetworkPackage(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static NetworkPackage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public NetworkPackage getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private NetworkPackage(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            final int rawValue = input.readEnum();
                            final Type value = Type.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                this.bitField0_ = this.bitField0_ | 0x00000001;
                                this.type_ = value;
                            }
                            break;
                        }
                        case 16: {
                            final int rawValue = input.readEnum();
                            final Subtype value = Subtype.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(2, rawValue);
                            } else {
                                this.bitField0_ = this.bitField0_ | 0x00000002;
                                this.subType_ = value;
                            }
                            break;
                        }
                        case 26: {
                            final ByteString bs = input.readBytes();
                            this.bitField0_ = this.bitField0_ | 0x00000004;
                            this.isp_ = bs;
                            break;
                        }
                        case 32: {
                            this.bitField0_ = this.bitField0_ | 0x00000008;
                            this.remoteIp_ = input.readInt64();
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_NetworkPackage_descriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LogCommonPackage.internal_static_com_renrevo_analytics_client_NetworkPackage_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(NetworkPackage.class, NetworkPackage.Builder.class);
        }

        @Override
        public Parser<NetworkPackage> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasType() {
            return ((this.bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public Type getType() {
            return this.type_;
        }

        @Override
        public boolean hasSubType() {
            return ((this.bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public Subtype getSubType() {
            return this.subType_;
        }

        @Override
        public boolean hasIsp() {
            return ((this.bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public String getIsp() {
            final Object ref = this.isp_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.isp_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getIspBytes() {
            final Object ref = this.isp_;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String) ref);
                this.isp_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public boolean hasRemoteIp() {
            return ((this.bitField0_ & 0x00000008) == 0x00000008);
        }

        @Override
        public long getRemoteIp() {
            return this.remoteIp_;
        }

        private void initFields() {
            this.type_ = Type.UNKNOWN_TYPE;
            this.subType_ = Subtype.UNKNOWN;
            this.isp_ = "";
            this.remoteIp_ = 0L;
        }

        @Override
        public final boolean isInitialized() {
            final byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                output.writeEnum(1, this.type_.getNumber());
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                output.writeEnum(2, this.subType_.getNumber());
            }
            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                output.writeBytes(3, getIspBytes());
            }
            if ((this.bitField0_ & 0x00000008) == 0x00000008) {
                output.writeInt64(4, this.remoteIp_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            final int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            int size2 = 0;
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                size2 += CodedOutputStream.computeEnumSize(1, this.type_.getNumber());
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                size2 += CodedOutputStream
                        .computeEnumSize(2, this.subType_.getNumber());
            }
            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                size2 += CodedOutputStream.computeBytesSize(3, getIspBytes());
            }
            if ((this.bitField0_ & 0x00000008) == 0x00000008) {
                size2 += CodedOutputStream
                        .computeInt64Size(4, this.remoteIp_);
            }
            size2 += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size2;
            return size2;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static NetworkPackage parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static NetworkPackage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static NetworkPackage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static NetworkPackage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static NetworkPackage parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static NetworkPackage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static NetworkPackage parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static NetworkPackage parseDelimitedFrom(InputStream input,
                                                        ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static NetworkPackage parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static NetworkPackage parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static NetworkPackage.Builder newBuilder() {
            return NetworkPackage.Builder.create();
        }

        @Override
        public NetworkPackage.Builder newBuilderForType() {
            return newBuilder();
        }

        public static NetworkPackage.Builder newBuilder(NetworkPackage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public NetworkPackage.Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected NetworkPackage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            NetworkPackage.Builder builder = new NetworkPackage.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<NetworkPackage.Builder>
                implements NetworkPackageOrBuilder {
            private int bitField0_;

            private long remoteIp_;

            private Type type_ = Type.UNKNOWN_TYPE;

            private Subtype subType_ = Subtype.UNKNOWN;

            private Object isp_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_NetworkPackage_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_NetworkPackage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(NetworkPackage.class, NetworkPackage.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (NetworkPackage.alwaysUseFieldBuilders) {
                }
            }

            private static NetworkPackage.Builder create() {
                return new NetworkPackage.Builder();
            }

            @Override
            public NetworkPackage.Builder clear() {
                super.clear();
                this.type_ = Type.UNKNOWN_TYPE;
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                this.subType_ = Subtype.UNKNOWN;
                this.bitField0_ = this.bitField0_ & ~0x00000002;
                this.isp_ = "";
                this.bitField0_ = this.bitField0_ & ~0x00000004;
                this.remoteIp_ = 0L;
                this.bitField0_ = this.bitField0_ & ~0x00000008;
                return this;
            }

            @Override
            public NetworkPackage.Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LogCommonPackage.internal_static_com_renrevo_analytics_client_NetworkPackage_descriptor;
            }

            @Override
            public NetworkPackage getDefaultInstanceForType() {
                return NetworkPackage.getDefaultInstance();
            }

            @Override
            public NetworkPackage build() {
                final NetworkPackage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public NetworkPackage buildPartial() {
                final NetworkPackage result = new NetworkPackage(this);
                final int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) == 0x00000001) {
                    to_bitField0_ = to_bitField0_ | 0x00000001;
                }
                result.type_ = this.type_;
                if ((from_bitField0_ & 0x00000002) == 0x00000002) {
                    to_bitField0_ = to_bitField0_ | 0x00000002;
                }
                result.subType_ = this.subType_;
                if ((from_bitField0_ & 0x00000004) == 0x00000004) {
                    to_bitField0_ = to_bitField0_ | 0x00000004;
                }
                result.isp_ = this.isp_;
                if ((from_bitField0_ & 0x00000008) == 0x00000008) {
                    to_bitField0_ = to_bitField0_ | 0x00000008;
                }
                result.remoteIp_ = this.remoteIp_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public NetworkPackage.Builder mergeFrom(Message other) {
                if (other instanceof NetworkPackage) {
                    return mergeFrom((NetworkPackage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public NetworkPackage.Builder mergeFrom(NetworkPackage other) {
                if (other == NetworkPackage.getDefaultInstance()) {
                    return this;
                }
                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasSubType()) {
                    setSubType(other.getSubType());
                }
                if (other.hasIsp()) {
                    this.bitField0_ = this.bitField0_ | 0x00000004;
                    this.isp_ = other.isp_;
                    onChanged();
                }
                if (other.hasRemoteIp()) {
                    setRemoteIp(other.getRemoteIp());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public NetworkPackage.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                NetworkPackage parsedMessage = null;
                try {
                    parsedMessage = NetworkPackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (NetworkPackage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasType() {
                return ((this.bitField0_ & 0x00000001) == 0x00000001);
            }

            @Override
            public Type getType() {
                return this.type_;
            }

            public NetworkPackage.Builder setType(Type value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000001;
                this.type_ = value;
                onChanged();
                return this;
            }

            public NetworkPackage.Builder clearType() {
                this.bitField0_ = this.bitField0_ & ~0x00000001;
                this.type_ = Type.UNKNOWN_TYPE;
                onChanged();
                return this;
            }

            @Override
            public boolean hasSubType() {
                return ((this.bitField0_ & 0x00000002) == 0x00000002);
            }

            @Override
            public Subtype getSubType() {
                return this.subType_;
            }

            public NetworkPackage.Builder setSubType(Subtype value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000002;
                this.subType_ = value;
                onChanged();
                return this;
            }

            public NetworkPackage.Builder clearSubType() {
                this.bitField0_ = this.bitField0_ & ~0x00000002;
                this.subType_ = Subtype.UNKNOWN;
                onChanged();
                return this;
            }

            @Override
            public boolean hasIsp() {
                return ((this.bitField0_ & 0x00000004) == 0x00000004);
            }

            @Override
            public String getIsp() {
                final Object ref = this.isp_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    final ByteString bs = (ByteString) ref;
                    final String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.isp_ = s;
                    }
                    return s;
                }
            }

            @Override
            public ByteString getIspBytes() {
                final Object ref = this.isp_;
                if (ref instanceof String) {
                    final ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.isp_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public NetworkPackage.Builder setIsp(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000004;
                this.isp_ = value;
                onChanged();
                return this;
            }

            public NetworkPackage.Builder clearIsp() {
                this.bitField0_ = this.bitField0_ & ~0x00000004;
                this.isp_ = NetworkPackage.getDefaultInstance().getIsp();
                onChanged();
                return this;
            }

            public NetworkPackage.Builder setIspBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ = this.bitField0_ | 0x00000004;
                this.isp_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasRemoteIp() {
                return ((this.bitField0_ & 0x00000008) == 0x00000008);
            }

            @Override
            public long getRemoteIp() {
                return this.remoteIp_;
            }

            public NetworkPackage.Builder setRemoteIp(long value) {
                this.bitField0_ = this.bitField0_ | 0x00000008;
                this.remoteIp_ = value;
                onChanged();
                return this;
            }

            public NetworkPackage.Builder clearRemoteIp() {
                this.bitField0_ = this.bitField0_ & ~0x00000008;
                this.remoteIp_ = 0L;
                onChanged();
                return this;
            }
        }

        public enum Subtype implements ProtocolMessageEnum {
            UNKNOWN(0, 0),
            GPRS(1, 1),
            EDGE(2, 2),
            UMTS(3, 3),
            CDMA(4, 4),
            EVDO_0(5, 5),
            EVDO_A(6, 6),
            CDMA_1xRTT(7, 7),
            HSDPA(8, 8),
            HSUPA(9, 9),
            HSPA(10, 10),
            IDEN(11, 11),
            EVDO_B(12, 12),
            LTE(13, 13),
            EHRPD(14, 14),
            HSPAP(15, 15),
            LTEA(16, 16),
            ;

            public static final int UNKNOWN_VALUE = 0;

            public static final int GPRS_VALUE = 1;

            public static final int EDGE_VALUE = 2;

            public static final int UMTS_VALUE = 3;

            public static final int CDMA_VALUE = 4;

            public static final int EVDO_0_VALUE = 5;

            public static final int EVDO_A_VALUE = 6;

            public static final int CDMA_1xRTT_VALUE = 7;

            public static final int HSDPA_VALUE = 8;

            public static final int HSUPA_VALUE = 9;

            public static final int HSPA_VALUE = 10;

            public static final int IDEN_VALUE = 11;

            public static final int EVDO_B_VALUE = 12;

            public static final int LTE_VALUE = 13;

            public static final int EHRPD_VALUE = 14;

            public static final int HSPAP_VALUE = 15;

            public static final int LTEA_VALUE = 16;

            private static Internal.EnumLiteMap<Subtype> internalValueMap =
                    new Internal.EnumLiteMap<Subtype>() {
                        @Override
                        public Subtype findValueByNumber(int number) {
                            return Subtype.valueOf(number);
                        }
                    };

            private static final Subtype[] VALUES = values();

            private final int index;

            private final int value;

            private Subtype(int index, int value) {
                this.index = index;
                this.value = value;
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            public static Subtype valueOf(int value) {
                switch (value) {
                    case 0:
                        return UNKNOWN;
                    case 1:
                        return GPRS;
                    case 2:
                        return EDGE;
                    case 3:
                        return UMTS;
                    case 4:
                        return CDMA;
                    case 5:
                        return EVDO_0;
                    case 6:
                        return EVDO_A;
                    case 7:
                        return CDMA_1xRTT;
                    case 8:
                        return HSDPA;
                    case 9:
                        return HSUPA;
                    case 10:
                        return HSPA;
                    case 11:
                        return IDEN;
                    case 12:
                        return EVDO_B;
                    case 13:
                        return LTE;
                    case 14:
                        return EHRPD;
                    case 15:
                        return HSPAP;
                    case 16:
                        return LTEA;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Subtype> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.index);
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return NetworkPackage.getDescriptor().getEnumTypes().get(1);
            }

            public static Subtype valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        public enum Type implements ProtocolMessageEnum {
            UNKNOWN_TYPE(0, 0),
            WIFI(1, 1),
            MOBILE(2, 2),
            ;

            public static final int UNKNOWN_TYPE_VALUE = 0;

            public static final int WIFI_VALUE = 1;

            public static final int MOBILE_VALUE = 2;

            private static Internal.EnumLiteMap<Type> internalValueMap =
                    new Internal.EnumLiteMap<Type>() {
                        @Override
                        public Type findValueByNumber(int number) {
                            return Type.valueOf(number);
                        }
                    };

            private static final Type[] VALUES = values();

            private final int index;

            private final int value;

            private Type(int index, int value) {
                this.index = index;
                this.value = value;
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            public static Type valueOf(int value) {
                switch (value) {
                    case 0:
                        return UNKNOWN_TYPE;
                    case 1:
                        return WIFI;
                    case 2:
                        return MOBILE;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Type> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.index);
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return NetworkPackage.getDescriptor().getEnumTypes().get(0);
            }

            public static Type valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }
    }

    public interface NetworkPackageOrBuilder extends MessageOrBuilder {
        String getIsp();

        ByteString getIspBytes();

        long getRemoteIp();

        NetworkPackage.Subtype getSubType();

        NetworkPackage.Type getType();

        boolean hasIsp();

        boolean hasRemoteIp();

        boolean hasSubType();

        boolean hasType();
    }
}
