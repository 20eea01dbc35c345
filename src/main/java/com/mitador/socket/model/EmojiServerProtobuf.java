/*
 * Defines one upstream wire message (a product line string, a two-valued type, a string body and a
 * 64-bit time) together with its type enum, builder and parser, on top of the protobuf runtime.
 * The static block at the end builds the file descriptor first; the message descriptor, the enum
 * descriptor and the reflection accessor table are then looked up from it by position, so their
 * order must match the declared fields and enum values. Bytes come in through PARSER, which runs
 * the tag-reading constructor, and go out through writeTo. Apart from parsing, field values reach
 * a message only through Builder, whose buildPartial copies its four values into a new immutable
 * instance.
 */
package com.mitador.socket.model;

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
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder class: the private constructor keeps it from being instantiated, and it only carries the
 * nested types and the shared descriptor statics.
 */
public final class EmojiServerProtobuf {

	private EmojiServerProtobuf() {
	}

	/**
	 * The body is empty, so the registry passed in comes back unchanged.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	/**
	 * Read-only view shared by UpStreamMessage and its Builder, so code that only reads fields can
	 * accept either one.
	 */
	public interface UpStreamMessageOrBuilder extends MessageOrBuilder {

		String getProductLine();

		ByteString getProductLineBytes();

		int getTypeValue();

		UpStreamMessageType getType();

		String getBody();

		ByteString getBodyBytes();

		long getUpstreamTime();
	}

	/**
	 * Each constant pairs its position in the enum descriptor with its wire number. UNRECOGNIZED
	 * uses -1 for both and stands for any received number that has no constant.
	 */
	public enum UpStreamMessageType implements ProtocolMessageEnum {
		EMOJI_REQUEST(0, 0), EMOJI_ACK(1, 1),

		UNRECOGNIZED(-1, -1),

		;

		public static final int EMOJI_REQUEST_VALUE = 0;
		public static final int EMOJI_ACK_VALUE = 1;

		/**
		 * Throws for UNRECOGNIZED, so code that may hold an unknown type must work with the raw
		 * int from getTypeValue instead.
		 */
		public final int getNumber() {
			if (index == -1) {
				throw new IllegalArgumentException(
						"Can't get the number of an unknown enum value.");
			}
			return value;
		}

		/**
		 * Returns null rather than UNRECOGNIZED for numbers without a constant. getType in the
		 * message and the builder turns that null into UNRECOGNIZED.
		 */
		public static UpStreamMessageType valueOf(int value) {
			switch (value) {
			case 0:
				return EMOJI_REQUEST;
			case 1:
				return EMOJI_ACK;
			default:
				return null;
			}
		}

		public static Internal.EnumLiteMap<UpStreamMessageType> internalGetValueMap() {
			return internalValueMap;
		}

		/**
		 * Map the runtime uses to resolve wire numbers to constants. It delegates to valueOf(int),
		 * so unknown numbers resolve to null.
		 */
		private static final Internal.EnumLiteMap<UpStreamMessageType> internalValueMap = new Internal.EnumLiteMap<UpStreamMessageType>() {
			public UpStreamMessageType findValueByNumber(int number) {
				return UpStreamMessageType.valueOf(number);
			}
		};

		public final Descriptors.EnumValueDescriptor getValueDescriptor() {
			return getDescriptor().getValues().get(index);
		}

		public final Descriptors.EnumDescriptor getDescriptorForType() {
			return getDescriptor();
		}

		public static final Descriptors.EnumDescriptor getDescriptor() {
			return EmojiServerProtobuf.getDescriptor().getEnumTypes().get(0);
		}

		/**
		 * Cached once, because values() returns a fresh array on every call. It is indexed by
		 * descriptor index, which works because the constants are declared in descriptor order:
		 * EMOJI_REQUEST at 0 and EMOJI_ACK at 1.
		 */
		private static final UpStreamMessageType[] VALUES = values();

		public static UpStreamMessageType valueOf(
				Descriptors.EnumValueDescriptor desc) {
			if (desc.getType() != getDescriptor()) {
				throw new IllegalArgumentException(
						"EnumValueDescriptor is not for this type.");
			}
			// A descriptor index of -1 marks a value the descriptor does not define, so it maps to
			// UNRECOGNIZED instead of indexing VALUES.
			if (desc.getIndex() == -1) {
				return UNRECOGNIZED;
			}
			return VALUES[desc.getIndex()];
		}

		private final int index;
		private final int value;

		private UpStreamMessageType(int index, int value) {
			this.index = index;
			this.value = value;
		}
	}

	public static final class UpStreamMessage extends GeneratedMessage
			implements UpStreamMessageOrBuilder {
		public static final int PRODUCTLINE_FIELD_NUMBER = 1;
		/**
		 * Holds either a String or a ByteString. The getters swap in whichever form they convert
		 * to, and the field is volatile so a thread reading the same message sees the swapped
		 * reference.
		 */
		private volatile Object productLine_;
		public static final int TYPE_FIELD_NUMBER = 2;
		private int type_;
		public static final int BODY_FIELD_NUMBER = 3;
		private volatile Object body_;
		public static final int UPSTREAMTIME_FIELD_NUMBER = 4;
		private long upstreamTime_;

		private UpStreamMessage(GeneratedMessage.Builder<?> builder) {
			super(builder);
		}

		/**
		 * Used for DEFAULT_INSTANCE and as the starting state for parsing, so any field absent
		 * from the input reads as "", 0, "" or 0L.
		 */
		private UpStreamMessage() {
			productLine_ = "";
			type_ = 0;
			body_ = "";
			upstreamTime_ = 0L;
		}

		/**
		 * Returns the shared empty set: the parsing constructor skips unrecognised tags instead of
		 * storing them, so there is nothing else to report.
		 */
		@Override
		public final UnknownFieldSet getUnknownFields() {
			return UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * Reads tags until readTag returns 0 at the end of input. Each tag is the field number
		 * shifted left by 3, OR'd with the wire type: productLine is 1<<3|2 = 10, type is 2<<3|0 =
		 * 16, body is 3<<3|2 = 26 and upstreamTime is 4<<3|0 = 32. A field that appears twice is
		 * overwritten, so the last occurrence wins.
		 */
		private UpStreamMessage(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry) {
			this();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default:
						// skipField returns false on an end-group tag, which ends the loop. Any
						// other unknown field is dropped and reading goes on.
						if (input.skipField(tag)) {
							break;
						}
						done = true;
						break;
					case 10:
						productLine_ = input.readStringRequireUtf8();
						break;
					case 16:
						type_ = input.readEnum();
						break;
					case 26:
						body_ = input.readStringRequireUtf8();
						break;
					case 32:
						upstreamTime_ = input.readInt64();
						break;
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// Checked parse errors leave as the cause of a RuntimeException, with the fields
				// read so far attached as the unfinished message. PARSER.parsePartialFrom unwraps
				// them again.
				throw new RuntimeException(e.setUnfinishedMessage(this));
			} catch (IOException e) {
				// A plain IOException is first converted to InvalidProtocolBufferException, so the
				// unwrapping in PARSER sees the same type in both cases.
				throw new RuntimeException(new InvalidProtocolBufferException(e
						.getMessage()).setUnfinishedMessage(this));
			} finally {
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return EmojiServerProtobuf.internal_static_UpStreamMessage_descriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return EmojiServerProtobuf.internal_static_UpStreamMessage_fieldAccessorTable
					.ensureFieldAccessorsInitialized(UpStreamMessage.class,
							Builder.class);
		}

		/**
		 * After parsing this field holds a String. It holds a ByteString only after
		 * getProductLineBytes or a builder's setProductLineBytes, and in that case the decoded
		 * String is cached back so the next call skips decoding.
		 */
		public String getProductLine() {
			Object ref = productLine_;
			if ((ref instanceof String)) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				productLine_ = s;
				return s;
			}
		}

		/**
		 * Encodes the String once and caches the bytes. writeTo and getSerializedSize both call
		 * this, so after serialising, the field holds its ByteString form.
		 */
		public ByteString getProductLineBytes() {
			Object ref = productLine_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				productLine_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public int getTypeValue() {
			return type_;
		}

		/**
		 * Example: if type_ is 5, valueOf(5) returns null and this returns UNRECOGNIZED, while
		 * getTypeValue still returns 5 and writeTo writes 5 unchanged.
		 */
		public UpStreamMessageType getType() {
			UpStreamMessageType result = UpStreamMessageType.valueOf(type_);
			return result == null ? UpStreamMessageType.UNRECOGNIZED : result;
		}

		public String getBody() {
			Object ref = body_;
			if ((ref instanceof String)) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				body_ = s;
				return s;
			}
		}

		public ByteString getBodyBytes() {
			Object ref = body_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				body_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public long getUpstreamTime() {
			return upstreamTime_;
		}

		/**
		 * -1 means not yet computed, 0 false and 1 true. The message has no required fields, so
		 * the first call always stores 1.
		 */
		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Fields equal to their defaults are not written, and a reader gets them back from the
		 * defaults in the no-argument constructor. Example: a message whose only set field is body
		 * "hi" writes tag 26, a length byte of 2, then two bytes, 4 bytes in all.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			if (!getProductLineBytes().isEmpty()) {
				GeneratedMessage.writeString(output, 1, productLine_);
			}
			// The comparison is against EMOJI_REQUEST's number 0, the enum's default.
			if (type_ != UpStreamMessageType.EMOJI_REQUEST.getNumber()) {
				output.writeEnum(2, type_);
			}
			if (!getBodyBytes().isEmpty()) {
				GeneratedMessage.writeString(output, 3, body_);
			}
			if (upstreamTime_ != 0L) {
				output.writeInt64(4, upstreamTime_);
			}
		}

		/**
		 * The result is cached in memoizedSize, where -1 means not computed. The conditions must
		 * mirror writeTo exactly, or length prefixes computed from this size will not match the
		 * bytes written.
		 */
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1)
				return size;

			size = 0;
			if (!getProductLineBytes().isEmpty()) {
				size += GeneratedMessage.computeStringSize(1, productLine_);
			}
			if (type_ != UpStreamMessageType.EMOJI_REQUEST.getNumber()) {
				size += CodedOutputStream.computeEnumSize(2, type_);
			}
			if (!getBodyBytes().isEmpty()) {
				size += GeneratedMessage.computeStringSize(3, body_);
			}
			if (upstreamTime_ != 0L) {
				size += CodedOutputStream.computeInt64Size(4, upstreamTime_);
			}
			memoizedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		/**
		 * Every parseFrom overload delegates to PARSER. The parseDelimitedFrom variants below
		 * first read a varint length prefix and then parse only that many bytes.
		 */
		public static UpStreamMessage parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static UpStreamMessage parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static UpStreamMessage parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static UpStreamMessage parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static UpStreamMessage parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static UpStreamMessage parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static UpStreamMessage parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static UpStreamMessage parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static UpStreamMessage parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static UpStreamMessage parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(UpStreamMessage prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		/**
		 * The default instance gets a fresh builder directly, because merging it would change
		 * nothing.
		 */
		public Builder toBuilder() {
			return this == DEFAULT_INSTANCE ? new Builder()
					: new Builder().mergeFrom(this);
		}

		protected Builder newBuilderForType(BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of the message, with the same four fields and defaults. Each setter
		 * calls onChanged so an attached parent builder is notified.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder>
				implements UpStreamMessageOrBuilder {
			private Object productLine_ = "";

			private int type_ = 0;

			private Object body_ = "";

			private long upstreamTime_;

			public static final Descriptors.Descriptor getDescriptor() {
				return EmojiServerProtobuf.internal_static_UpStreamMessage_descriptor;
			}

			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return EmojiServerProtobuf.internal_static_UpStreamMessage_fieldAccessorTable
						.ensureFieldAccessorsInitialized(UpStreamMessage.class,
								Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (UpStreamMessage.alwaysUseFieldBuilders) {
				}
			}

			/**
			 * Resets to the same defaults the message's no-argument constructor uses.
			 */
			public Builder clear() {
				super.clear();
				productLine_ = "";

				type_ = 0;

				body_ = "";

				upstreamTime_ = 0L;

				return this;
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return EmojiServerProtobuf.internal_static_UpStreamMessage_descriptor;
			}

			public UpStreamMessage getDefaultInstanceForType() {
				return UpStreamMessage.getDefaultInstance();
			}

			/**
			 * The message's isInitialized always returns true, so build never throws here and
			 * gives the same result as buildPartial.
			 */
			public UpStreamMessage build() {
				UpStreamMessage result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Hands the builder's current field references to the new message. The String and
			 * ByteString values are immutable, so the builder stays usable afterwards without
			 * affecting the built message.
			 */
			public UpStreamMessage buildPartial() {
				UpStreamMessage result = new UpStreamMessage(this);
				result.productLine_ = productLine_;
				result.type_ = type_;
				result.body_ = body_;
				result.upstreamTime_ = upstreamTime_;
				onBuilt();
				return result;
			}

			/**
			 * A message of this same type goes to the typed overload; any other message goes to
			 * the library's descriptor-driven merge.
			 */
			public Builder mergeFrom(Message other) {
				if ((other instanceof UpStreamMessage)) {
					return mergeFrom((UpStreamMessage) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Only non-default values overwrite. Example: if the builder has body "x" and other
			 * has body "", the body stays "x", but other's upstreamTime of 9 replaces the
			 * builder's.
			 */
			public Builder mergeFrom(UpStreamMessage other) {
				if (other == UpStreamMessage.getDefaultInstance())
					return this;
				if (!other.getProductLine().isEmpty()) {
					productLine_ = other.productLine_;
					onChanged();
				}
				if (other.type_ != 0) {
					setTypeValue(other.getTypeValue());
				}
				if (!other.getBody().isEmpty()) {
					body_ = other.body_;
					onChanged();
				}
				if (other.getUpstreamTime() != 0L) {
					setUpstreamTime(other.getUpstreamTime());
				}
				onChanged();
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * When the input is malformed, the fields read before the error are still merged into
			 * this builder before the exception propagates, so the builder can be left holding a
			 * partial result.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				UpStreamMessage parsedMessage = null;
				try {
					parsedMessage = (UpStreamMessage) PARSER.parsePartialFrom(
							input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (UpStreamMessage) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public String getProductLine() {
				Object ref = productLine_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					productLine_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getProductLineBytes() {
				Object ref = productLine_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					productLine_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setProductLine(String value) {
				if (value == null) {
					throw new NullPointerException();
				}

				productLine_ = value;
				onChanged();
				return this;
			}

			public Builder clearProductLine() {
				productLine_ = UpStreamMessage.getDefaultInstance()
						.getProductLine();
				onChanged();
				return this;
			}

			public Builder setProductLineBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				// Throws for bytes that are not valid UTF-8, giving this field the same guarantee
				// parsed strings get from readStringRequireUtf8.
				checkByteStringIsUtf8(value);

				productLine_ = value;
				onChanged();
				return this;
			}

			public int getTypeValue() {
				return type_;
			}

			/**
			 * Accepts any int without a check, so a number with no constant can be set and is
			 * written as is, and getType then returns UNRECOGNIZED.
			 */
			public Builder setTypeValue(int value) {
				type_ = value;
				onChanged();
				return this;
			}

			public UpStreamMessageType getType() {
				UpStreamMessageType result = UpStreamMessageType.valueOf(type_);
				return result == null ? UpStreamMessageType.UNRECOGNIZED
						: result;
			}

			/**
			 * Passing UNRECOGNIZED throws from getNumber, so only real constants can be set
			 * through this method.
			 */
			public Builder setType(UpStreamMessageType value) {
				if (value == null) {
					throw new NullPointerException();
				}

				type_ = value.getNumber();
				onChanged();
				return this;
			}

			public Builder clearType() {
				type_ = 0;
				onChanged();
				return this;
			}

			public String getBody() {
				Object ref = body_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					body_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getBodyBytes() {
				Object ref = body_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					body_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setBody(String value) {
				if (value == null) {
					throw new NullPointerException();
				}

				body_ = value;
				onChanged();
				return this;
			}

			public Builder clearBody() {
				body_ = UpStreamMessage.getDefaultInstance().getBody();
				onChanged();
				return this;
			}

			public Builder setBodyBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				checkByteStringIsUtf8(value);

				body_ = value;
				onChanged();
				return this;
			}

			public long getUpstreamTime() {
				return upstreamTime_;
			}

			public Builder setUpstreamTime(long value) {
				upstreamTime_ = value;
				onChanged();
				return this;
			}

			public Builder clearUpstreamTime() {
				upstreamTime_ = 0L;
				onChanged();
				return this;
			}

			/**
			 * Both methods ignore the given set and return this builder, so unknown fields never
			 * reach a built message.
			 */
			public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
				return this;
			}

			public final Builder mergeUnknownFields(
					UnknownFieldSet unknownFields) {
				return this;
			}
		}

		/**
		 * Built with the no-argument constructor and shared. toBuilder and mergeFrom compare
		 * against it by identity.
		 */
		private static final UpStreamMessage DEFAULT_INSTANCE = new UpStreamMessage();

		public static UpStreamMessage getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Turns the constructor's wrapped RuntimeException back into the checked
		 * InvalidProtocolBufferException callers expect. Other runtime failures pass through
		 * unchanged.
		 */
		private static final Parser<UpStreamMessage> PARSER = new AbstractParser<UpStreamMessage>() {
			public EmojiServerProtobuf.UpStreamMessage parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				try {
					return new EmojiServerProtobuf.UpStreamMessage(input,
							extensionRegistry);
				} catch (RuntimeException e) {
					if ((e.getCause() instanceof InvalidProtocolBufferException)) {
						throw ((InvalidProtocolBufferException) e.getCause());
					}
					throw e;
				}
			}
		};

		public static Parser<UpStreamMessage> parser() {
			return PARSER;
		}

		public Parser<UpStreamMessage> getParserForType() {
			return PARSER;
		}

		public UpStreamMessage getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}
	}

	/**
	 * Each of these is assigned exactly once, in the static block below.
	 */
	private static final Descriptors.Descriptor internal_static_UpStreamMessage_descriptor;
	private static final GeneratedMessage.FieldAccessorTable internal_static_UpStreamMessage_fieldAccessorTable;
	private static Descriptors.FileDescriptor descriptor;

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	static {
		// Serialized schema descriptor, split across concatenated literals. It is read by the
		// protobuf library, not by this class.
		String[] descriptorData = {
				"\n\013Emoji.proto\"n\n\017UpStreamMessage\022\023\n\013product"
						+ "Line\030\001 \001(\t\022\"\n\004type\030\002 \001(\0162\024.UpStreamMessa"
						+ "geType\022\014\n\004body\030\003 \001(\t\022\024\n\014upstreamTime\030\004 \001"
						+ "(\003*7\n\023UpStreamMessageType\022\021\n\rEMOJI_REQUES"
						+ "T\020\000\022\r\n\tEMOJI_ACK\020\001B/\n\030com.elegant.socket."
						+ "modelB\023EmojiServerProtobufb\006proto3" };
		// The library calls this with the built root, which is stored in descriptor. Returning
		// null means no extension registry is needed.
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(
					Descriptors.FileDescriptor root) {
				descriptor = root;
				return null;
			}
		};
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
				descriptorData, new Descriptors.FileDescriptor[0], assigner);
		// Message descriptors are only available once the file descriptor is built
		internal_static_UpStreamMessage_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(0);
		// The names are listed in field order. The library resolves each field's reflective
		// accessor methods from these names, so each must match a getter and setter name above.
		internal_static_UpStreamMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
				internal_static_UpStreamMessage_descriptor, new String[] {
						"ProductLine", "Type", "Body", "UpstreamTime" });
	}
}
