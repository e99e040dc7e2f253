package com.ixriza.notification.common;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class LongLink {

    private LongLink() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
    public interface NoticeOrBuilder extends
            // @@protoc_insertion_point(interface_extends:Notice)
            MessageLiteOrBuilder {

        /**
         * <code>string type = 1;</code>
         */
        String getType();

        /**
         * <code>string type = 1;</code>
         */
        ByteString
        getTypeBytes();

        /**
         * <code>string event = 2;</code>
         */
        String getEvent();

        /**
         * <code>string event = 2;</code>
         */
        ByteString
        getEventBytes();

        /**
         * <code>repeated string clientId = 3;</code>
         */
        List<String>
        getClientIdList();

        /**
         * <code>repeated string clientId = 3;</code>
         */
        int getClientIdCount();

        /**
         * <code>repeated string clientId = 3;</code>
         */
        String getClientId(int index);

        /**
         * <code>repeated string clientId = 3;</code>
         */
        ByteString
        getClientIdBytes(int index);

        /**
         * <code>optional string custom = 4;</code>
         */
        boolean hasCustom();

        /**
         * <code>optional string custom = 4;</code>
         */
        String getCustom();

        /**
         * <code>optional string custom = 4;</code>
         */
        ByteString
        getCustomBytes();

        /**
         * <code>optional string extra = 5;</code>
         */
        boolean hasExtra();

        /**
         * <code>optional string extra = 5;</code>
         */
        String getExtra();

        /**
         * <code>optional string extra = 5;</code>
         */
        ByteString
        getExtraBytes();

        /**
         * <code>string uuid = 6;</code>
         */
        String getUuid();

        /**
         * <code>string uuid = 6;</code>
         */
        ByteString
        getUuidBytes();
    }

    /**
     * Protobuf type {@code Notice}
     */
    public  static final class Notice extends
            GeneratedMessageLite<
                    Notice, Notice.Builder> implements
            // @@protoc_insertion_point(message_implements:Notice)
            com.ixriza.notification.common.LongLink.NoticeOrBuilder {
        private Notice() {
            type_ = "";
            event_ = "";
            clientId_ = emptyProtobufList();
            custom_ = "";
            extra_ = "";
            uuid_ = "";
        }
        private int bitField0_;
        public static final int TYPE_FIELD_NUMBER = 1;
        private String type_;
        /**
         * <code>string type = 1;</code>
         */
        @Override
        public String getType() {
            return type_;
        }
        /**
         * <code>string type = 1;</code>
         */
        @Override
        public ByteString
        getTypeBytes() {
            return ByteString.copyFromUtf8(type_);
        }
        /**
         * <code>string type = 1;</code>
         */
        private void setType(
                String value) {
            value.getClass();

            type_ = value;
        }
        /**
         * <code>string type = 1;</code>
         */
        private void clearType() {

            type_ = getDefaultInstance().getType();
        }
        /**
         * <code>string type = 1;</code>
         */
        private void setTypeBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            type_ = value.toStringUtf8();

        }

        public static final int EVENT_FIELD_NUMBER = 2;
        private String event_;
        /**
         * <code>string event = 2;</code>
         */
        @Override
        public String getEvent() {
            return event_;
        }
        /**
         * <code>string event = 2;</code>
         */
        @Override
        public ByteString
        getEventBytes() {
            return ByteString.copyFromUtf8(event_);
        }
        /**
         * <code>string event = 2;</code>
         */
        private void setEvent(
                String value) {
            value.getClass();

            event_ = value;
        }
        /**
         * <code>string event = 2;</code>
         */
        private void clearEvent() {

            event_ = getDefaultInstance().getEvent();
        }
        /**
         * <code>string event = 2;</code>
         */
        private void setEventBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            event_ = value.toStringUtf8();

        }

        public static final int CLIENTID_FIELD_NUMBER = 3;
        private Internal.ProtobufList<String> clientId_;
        /**
         * <code>repeated string clientId = 3;</code>
         */
        @Override
        public List<String>
        getClientIdList() {
            return clientId_;
        }
        /**
         * <code>repeated string clientId = 3;</code>
         */
        public int getClientIdCount() {
            return clientId_.size();
        }
        /**
         * <code>repeated string clientId = 3;</code>
         */
        @Override

        public String getClientId(int index) {
            return clientId_.get(index);
        }
        /**
         * <code>repeated string clientId = 3;</code>
         */
        @Override
        public ByteString
        getClientIdBytes(int index) {
            return ByteString.copyFromUtf8(
                    clientId_.get(index));
        }
        private void ensureClientIdIsMutable() {
            Internal.ProtobufList<String> tmp = clientId_;
            if (!tmp.isModifiable()) {
                clientId_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }
        /**
         * <code>repeated string clientId = 3;</code>
         */
        private void setClientId(
                int index, String value) {
            value.getClass();
            ensureClientIdIsMutable();
            clientId_.set(index, value);
        }
        /**
         * <code>repeated string clientId = 3;</code>
         */
        private void addClientId(
                String value) {
            value.getClass();
            ensureClientIdIsMutable();
            clientId_.add(value);
        }
        /**
         * <code>repeated string clientId = 3;</code>
         */
        private void addAllClientId(
                Iterable<String> values) {
            ensureClientIdIsMutable();
            AbstractMessageLite.addAll(
                    values, clientId_);
        }
        /**
         * <code>repeated string clientId = 3;</code>
         */
        private void clearClientId() {
            clientId_= emptyProtobufList();
        }
        /**
         * <code>repeated string clientId = 3;</code>
         */
        private void addClientIdBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            ensureClientIdIsMutable();
            clientId_.add(value.toStringUtf8());
        }

        public static final int CUSTOM_FIELD_NUMBER = 4;
        private String custom_;
        /**
         * <code>optional string custom = 4;</code>
         */
        @Override
        public boolean hasCustom() {
            return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * <code>optional string custom = 4;</code>
         */
        @Override
        public String getCustom() {
            return custom_;
        }
        /**
         * <code>optional string custom = 4;</code>
         */
        @Override
        public ByteString
        getCustomBytes() {
            return ByteString.copyFromUtf8(custom_);
        }
        /**
         * <code>optional string custom = 4;</code>
         */
        private void setCustom(
                String value) {
            value.getClass();
            bitField0_ |= 0x00000001;
            custom_ = value;
        }
        /**
         * <code>optional string custom = 4;</code>
         */
        private void clearCustom() {
            bitField0_ = (bitField0_ & ~0x00000001);
            custom_ = getDefaultInstance().getCustom();
        }
        /**
         * <code>optional string custom = 4;</code>
         */
        private void setCustomBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            custom_ = value.toStringUtf8();
            bitField0_ |= 0x00000001;
        }

        public static final int EXTRA_FIELD_NUMBER = 5;
        private String extra_;
        /**
         * <code>optional string extra = 5;</code>
         */
        @Override
        public boolean hasExtra() {
            return ((bitField0_ & 0x00000002) != 0);
        }
        /**
         * <code>optional string extra = 5;</code>
         */
        @Override
        public String getExtra() {
            return extra_;
        }
        /**
         * <code>optional string extra = 5;</code>
         */
        @Override
        public ByteString
        getExtraBytes() {
            return ByteString.copyFromUtf8(extra_);
        }
        /**
         * <code>optional string extra = 5;</code>
         */
        private void setExtra(
                String value) {
            value.getClass();
            bitField0_ |= 0x00000002;
            extra_ = value;
        }
        /**
         * <code>optional string extra = 5;</code>
         */
        private void clearExtra() {
            bitField0_ = (bitField0_ & ~0x00000002);
            extra_ = getDefaultInstance().getExtra();
        }
        /**
         * <code>optional string extra = 5;</code>
         */
        private void setExtraBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            extra_ = value.toStringUtf8();
            bitField0_ |= 0x00000002;
        }

        public static final int UUID_FIELD_NUMBER = 6;
        private String uuid_;
        /**
         * <code>string uuid = 6;</code>
         */
        @Override
        public String getUuid() {
            return uuid_;
        }
        /**
         * <code>string uuid = 6;</code>
         */
        @Override
        public ByteString
        getUuidBytes() {
            return ByteString.copyFromUtf8(uuid_);
        }
        /**
         * <code>string uuid = 6;</code>
         */
        private void setUuid(
                String value) {
            value.getClass();

            uuid_ = value;
        }
        /**
         * <code>string uuid = 6;</code>
         */
        private void clearUuid() {

            uuid_ = getDefaultInstance().getUuid();
        }
        /**
         * <code>string uuid = 6;</code>
         */
        private void setUuidBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            uuid_ = value.toStringUtf8();

        }

        public static com.ixriza.notification.common.LongLink.Notice parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseFrom(InputStream input)
                throws IOException {
            return parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseFrom(
                CodedInputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static com.ixriza.notification.common.LongLink.Notice parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static com.ixriza.notification.common.LongLink.Notice.Builder newBuilder() {
            return (com.ixriza.notification.common.LongLink.Notice.Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static com.ixriza.notification.common.LongLink.Notice.Builder newBuilder(com.ixriza.notification.common.LongLink.Notice prototype) {
            return (com.ixriza.notification.common.LongLink.Notice.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code Notice}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        com.ixriza.notification.common.LongLink.Notice, com.ixriza.notification.common.LongLink.Notice.Builder> implements
                // @@protoc_insertion_point(builder_implements:Notice)
                com.ixriza.notification.common.LongLink.NoticeOrBuilder {
            // Construct using com.ixriza.notification.common.LongLink.Notice.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string type = 1;</code>
             */
            @Override
            public String getType() {
                return instance.getType();
            }
            /**
             * <code>string type = 1;</code>
             */
            @Override
            public ByteString
            getTypeBytes() {
                return instance.getTypeBytes();
            }
            /**
             * <code>string type = 1;</code>
             */
            public Builder setType(
                    String value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }
            /**
             * <code>string type = 1;</code>
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }
            /**
             * <code>string type = 1;</code>
             */
            public Builder setTypeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTypeBytes(value);
                return this;
            }

            /**
             * <code>string event = 2;</code>
             */
            @Override
            public String getEvent() {
                return instance.getEvent();
            }
            /**
             * <code>string event = 2;</code>
             */
            @Override
            public ByteString
            getEventBytes() {
                return instance.getEventBytes();
            }
            /**
             * <code>string event = 2;</code>
             */
            public Builder setEvent(
                    String value) {
                copyOnWrite();
                instance.setEvent(value);
                return this;
            }
            /**
             * <code>string event = 2;</code>
             */
            public Builder clearEvent() {
                copyOnWrite();
                instance.clearEvent();
                return this;
            }
            /**
             * <code>string event = 2;</code>
             */
            public Builder setEventBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setEventBytes(value);
                return this;
            }

            /**
             * <code>repeated string clientId = 3;</code>
             */
            @Override
            public List<String>
            getClientIdList() {
                return Collections.unmodifiableList(
                        instance.getClientIdList());
            }
            /**
             * <code>repeated string clientId = 3;</code>
             */
            @Override
            public int getClientIdCount() {
                return instance.getClientIdCount();
            }
            /**
             * <code>repeated string clientId = 3;</code>
             */
            @Override
            public String getClientId(int index) {
                return instance.getClientId(index);
            }
            /**
             * <code>repeated string clientId = 3;</code>
             */
            @Override
            public ByteString
            getClientIdBytes(int index) {
                return instance.getClientIdBytes(index);
            }
            /**
             * <code>repeated string clientId = 3;</code>
             */
            public Builder setClientId(
                    int index, String value) {
                copyOnWrite();
                instance.setClientId(index, value);
                return this;
            }
            /**
             * <code>repeated string clientId = 3;</code>
             */
            public Builder addClientId(
                    String value) {
                copyOnWrite();
                instance.addClientId(value);
                return this;
            }
            /**
             * <code>repeated string clientId = 3;</code>
             */
            public Builder addAllClientId(
                    Iterable<String> values) {
                copyOnWrite();
                instance.addAllClientId(values);
                return this;
            }
            /**
             * <code>repeated string clientId = 3;</code>
             */
            public Builder clearClientId() {
                copyOnWrite();
                instance.clearClientId();
                return this;
            }
            /**
             * <code>repeated string clientId = 3;</code>
             */
            public Builder addClientIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.addClientIdBytes(value);
                return this;
            }

            /**
             * <code>optional string custom = 4;</code>
             */
            @Override
            public boolean hasCustom() {
                return instance.hasCustom();
            }
            /**
             * <code>optional string custom = 4;</code>
             */
            @Override
            public String getCustom() {
                return instance.getCustom();
            }
            /**
             * <code>optional string custom = 4;</code>
             */
            @Override
            public ByteString
            getCustomBytes() {
                return instance.getCustomBytes();
            }
            /**
             * <code>optional string custom = 4;</code>
             */
            public Builder setCustom(
                    String value) {
                copyOnWrite();
                instance.setCustom(value);
                return this;
            }
            /**
             * <code>optional string custom = 4;</code>
             */
            public Builder clearCustom() {
                copyOnWrite();
                instance.clearCustom();
                return this;
            }
            /**
             * <code>optional string custom = 4;</code>
             */
            public Builder setCustomBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCustomBytes(value);
                return this;
            }

            /**
             * <code>optional string extra = 5;</code>
             */
            @Override
            public boolean hasExtra() {
                return instance.hasExtra();
            }
            /**
             * <code>optional string extra = 5;</code>
             */
            @Override
            public String getExtra() {
                return instance.getExtra();
            }
            /**
             * <code>optional string extra = 5;</code>
             */
            @Override
            public ByteString
            getExtraBytes() {
                return instance.getExtraBytes();
            }
            /**
             * <code>optional string extra = 5;</code>
             */
            public Builder setExtra(
                    String value) {
                copyOnWrite();
                instance.setExtra(value);
                return this;
            }
            /**
             * <code>optional string extra = 5;</code>
             */
            public Builder clearExtra() {
                copyOnWrite();
                instance.clearExtra();
                return this;
            }
            /**
             * <code>optional string extra = 5;</code>
             */
            public Builder setExtraBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setExtraBytes(value);
                return this;
            }

            /**
             * <code>string uuid = 6;</code>
             */
            @Override
            public String getUuid() {
                return instance.getUuid();
            }
            /**
             * <code>string uuid = 6;</code>
             */
            @Override
            public ByteString
            getUuidBytes() {
                return instance.getUuidBytes();
            }
            /**
             * <code>string uuid = 6;</code>
             */
            public Builder setUuid(
                    String value) {
                copyOnWrite();
                instance.setUuid(value);
                return this;
            }
            /**
             * <code>string uuid = 6;</code>
             */
            public Builder clearUuid() {
                copyOnWrite();
                instance.clearUuid();
                return this;
            }
            /**
             * <code>string uuid = 6;</code>
             */
            public Builder setUuidBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setUuidBytes(value);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:Notice)
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new com.ixriza.notification.common.LongLink.Notice();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "bitField0_",
                            "type_",
                            "event_",
                            "clientId_",
                            "custom_",
                            "extra_",
                            "uuid_",
                    };
                    String info =
                            "\u0000\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u0208" +
                                    "\u0002\u0208\u0003\u021a\u0004\u1208\u0000\u0005\u1208\u0001\u0006\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<com.ixriza.notification.common.LongLink.Notice> parser = PARSER;
                    if (parser == null) {
                        synchronized (com.ixriza.notification.common.LongLink.Notice.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<com.ixriza.notification.common.LongLink.Notice>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final com.ixriza.notification.common.LongLink.Notice DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new com.ixriza.notification.common.LongLink.Notice();
            GeneratedMessageLite.registerDefaultInstance(
                    com.ixriza.notification.common.LongLink.Notice.class, DEFAULT_INSTANCE);
        }

        public static com.ixriza.notification.common.LongLink.Notice getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<com.ixriza.notification.common.LongLink.Notice> PARSER;

        public static Parser<com.ixriza.notification.common.LongLink.Notice> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
        // @@protoc_insertion_point(class_scope:Notice)
    }

}
