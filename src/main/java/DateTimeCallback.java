public interface DateTimeCallback  
{
	
	// callback when datetime editbox changed by user
	void dateTimeEditBoxValueChangedCallback(int inputValueType);

};
