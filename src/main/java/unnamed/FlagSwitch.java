/*
 * Holds one process-wide boolean switch in a lazily created singleton. It starts off, and turnOn
 * and turnOff simply set it, so repeated calls have no further effect.
 */
package unnamed;

public class FlagSwitch {

    private static FlagSwitch instance;
    private boolean enabled=false;
    private FlagSwitch(){

    }

    public static FlagSwitch getInstance(){
        if(instance==null){
            instance=new FlagSwitch();
        }
        return instance;
    }

    public boolean isOn(){
        if(enabled){
            return true;
        } else{
            return false;
        }
    }

    public void turnOn(){
        if(!enabled){
            enabled=true;
        }
    }

    public void turnOff(){
        if(enabled){
            enabled=false;
        }
    }
}
