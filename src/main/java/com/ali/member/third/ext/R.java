package com.ali.member.third.ext;

public final class R {
	
	private R(){}
	
	public final static class style{
		
		private style(){}
		
		public final static int AppBaseTheme = 2131755017;
		public final static int AppTheme = 2131755018;
	}
	
	public final static class string{
		
		private string(){}
		
		public final static int app_name = 2131689595;
	}
	
}
