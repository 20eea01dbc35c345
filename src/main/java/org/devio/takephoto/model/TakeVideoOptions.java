/*
 * Holds recording settings (a limit, a byte size cap, a quality flag and a front-camera flag),
 * filled through a fluent Builder that writes straight into one instance and returns it from
 * build.
 */
package org.devio.takephoto.model;

/**
 * 
 * 录像的相关配置
 * 
 * 
 */
public class TakeVideoOptions {
   	private int limit;
	private long sizeLimitBytes = 0;
	/**
	 * Starts at 1; highQuality writes 1 and lowQuality writes 0, and no other value is set here.
	 */
	private int quality = 1;
	private boolean isFront;

	public int getLimit() {
		return limit;
	}

	public int getQuality() {
		return quality;
	}

	public boolean isFront() {
		return isFront;
	}

	public long getSizeLimitBytes() {
		return sizeLimitBytes;
	}

	/**
	 * @return 默认的配置
	 */
	public static TakeVideoOptions defValue(){
		return new Builder()
				.limit(10)
				.highQuality()
				.isFront(false)
				.build();
	}
	public static class  Builder{
		/**
		 * build returns this same object, so builder calls made after build still change an
		 * instance already handed out.
		 */
		private final TakeVideoOptions options;

		public Builder() {
			this.options = new TakeVideoOptions();
		}

		public Builder limit(int limit) {
			options.limit = limit;
			return this;
		}
      /**
       * The int parameter is widened to long, so no cap above Integer.MAX_VALUE can be set through
       * this method.
       */
      public	Builder sizeLimitBytes(int  sizeLimit){
		   options.sizeLimitBytes  = sizeLimit;
		   return this;
	   }
		public Builder lowQuality(){
			options.quality = 0;
			return this;
		}

		public Builder highQuality(){
			options.quality = 1;
			return this;
		}

		public Builder isFront(boolean front){
			options.isFront = front;
			return this;
		}
		
		public TakeVideoOptions build() {
			return options;
		}
	}

}
