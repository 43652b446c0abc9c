package com.Privomex.JetPlus.ui;

/**
 * Plain holder for one entry: id, name, number and call time, with the time kept as a string.
 */
public class Contact {
	
	//private variables
	int _id;
	String _name;
	String _phone_number;
	String _time;
	
	// Empty constructor
	public Contact(){
		
	}
	// constructor
	public Contact(int id, String name, String _phone_number, String t){
		this._id = id;
		this._name = name;
		this._phone_number = _phone_number;
		this._time=t;
	}
	
	// constructor
	public Contact(String name, String _phone_number, String t){
		this._name = name;
		this._phone_number = _phone_number;
		this._time=t;
	}
	
	// getting ID
	public int getID(){
		return this._id;
	}
	
	// setting id
	public void setID(int id){
		this._id = id;
	}
	
	// getting name
	public String getName(){
		return this._name;
	}
	
	// setting name
	public void setName(String name){
		this._name = name;
	}
	
	// getting phone number
	public String getPhoneNumber(){
		return this._phone_number;
	}
	
	// setting phone number
	public void setPhoneNumber(String phone_number){
		this._phone_number = phone_number;
	}

	// getting call time of contact phone number
		public String getTime(){
			return this._time;
		}

	// setting call time of contact phone number
		public void setTime(String time){
			this._time = time;


	}

}
